package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.sessions.Question;

/**
 * The answer part of a question screen: build adds the question's text, and each kind adds its
 * own input below it and tells the listener when the answer changes.
 */
public abstract class AnswerView {
    protected int tintColor;
    private AnswerViewListener listener;

    public abstract boolean hasAnswer();

    public abstract int getAnswer();

    /**
     * Subclasses call this first, so the question's text sits above their input and the tint is
     * stored for them.
     */
    public void build(Context context, LinearLayout container, int tintColor, Question question) {
        this.tintColor = tintColor;
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setText(question.text);
        container.addView(text);
    }

    public void setListener(AnswerViewListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must be set before the input can change, or this throws NullPointerException.
     */
    void answerChanged() {
        listener.onAnswerChanged();
    }
}
