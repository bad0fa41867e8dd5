/*
 * Adds a five-star bar under the question text, tinted with the session colour; every rating
 * change is passed on to the AnswerView listener.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import au.com.welvavan.evie.Models.sessions.Question;

/**
 * One to five stars; the answer is the number of stars, 0 while none is chosen.
 */
public class RatingAnswerView extends AnswerView implements RatingBar.OnRatingBarChangeListener {
    RatingBar ratingBar;

    @Override
    public boolean hasAnswer() {
        return getAnswer() > 0;
    }

    @Override
    public int getAnswer() {
        // Step size 1 keeps the rating whole, so the cast loses nothing; 3 stars gives 3.
        return (int) ratingBar.getRating();
    }

    @Override
    public void build(Context context, LinearLayout container, int tintColor, Question question) {
        super.build(context, container, tintColor, question);
        ratingBar = new RatingBar(context);
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        // Only the filled stars take the tint colour.
        ratingBar.setProgressTintList(ColorStateList.valueOf(tintColor));
        ratingBar.setOnRatingBarChangeListener(this);
        container.addView(ratingBar);
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        // fromUser is not checked, so a rating set in code also counts as a change.
        answerChanged();
    }
}
