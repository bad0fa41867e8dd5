package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Chooses the tapped option, found by the option id on its tag, and marks it in the tint colour.
 */
class OptionClickListener implements View.OnClickListener {
    final MultipleChoiceAnswerView owner;

    OptionClickListener(MultipleChoiceAnswerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < owner.optionViews.size(); i++) {
            ViewGroup option = owner.optionViews.get(i);
            // Every option view and the tapped view need a tag, or this throws. Equal tags mean
            // the same option id.
            boolean chosen = option.getTag().equals(view.getTag());
            if (chosen) {
                // If no tag matches, selectedIndex keeps its old value.
                owner.selectedIndex = i;
            }
            // Every option is repainted, so only the chosen one keeps the tint.
            option.setBackgroundColor(chosen ? owner.tintColor : Color.TRANSPARENT);
        }
        owner.answerChanged();
    }
}
