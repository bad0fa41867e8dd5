package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import au.com.welvavan.holyrosary.R;

/**
 * A message with two buttons; a tap on either reports which one to onChoice.
 */
public abstract class ChoiceViewBase extends LinearLayout {
    public ChoiceViewBase(Context context) {
        super(context);
        // Attached to this view, so the buttons become its children and findViewById below finds
        // them.
        LayoutInflater.from(context).inflate(R.layout.choice_view, this, true);
        ((Button) findViewById(R.id.choice_first)).setOnClickListener(v -> onChoice(true));
        ((Button) findViewById(R.id.choice_second)).setOnClickListener(v -> onChoice(false));
    }

    /**
     * true for the first button, false for the second.
     */
    protected abstract void onChoice(boolean firstChoice);
}
