/*
 * Adds a numeric entry under the question text; each edit is passed on to the AnswerView listener,
 * and the answer is the entry's text read as an int.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.sessions.Question;

/**
 * A typed answer; votes carry whole numbers, so the entry takes digits.
 */
public class TextAnswerView extends AnswerView implements TextWatcher {
    EditText entry;

    @Override
    public boolean hasAnswer() {
        // Any character counts; TYPE_CLASS_NUMBER keeps the entry to digits.
        return entry.length() > 0;
    }

    @Override
    public int getAnswer() {
        // Callers check hasAnswer first, since an empty entry makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(entry.getText().toString());
    }

    @Override
    public void build(Context context, LinearLayout container, int tintColor, Question question) {
        super.build(context, container, tintColor, question);
        entry = new EditText(context);
        entry.setInputType(InputType.TYPE_CLASS_NUMBER);
        entry.addTextChangedListener(this);
        container.addView(entry);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including one that empties the entry.
        answerChanged();
    }
}
