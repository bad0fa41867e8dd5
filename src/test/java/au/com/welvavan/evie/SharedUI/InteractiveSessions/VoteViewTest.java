/*
 * Checks the interactive session vote view against the stub server. A poll's rating, typed and
 * choice questions are answered in turn, and closed sessions and refused votes are handled. The
 * helpers reach the view's parts by position. Its first child holds the question's widgets, with
 * the vote button holder last, and that holder's first child is the button image. vote taps the
 * button, clears the running animations and lets the looper settle.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.sessions.Session;
import au.com.welvavan.holyrosary.R;

import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoteViewTest extends AppTest {
    private static ViewGroup container(VoteView view) {
        return (ViewGroup) view.getChildAt(0);
    }

    /** Taps the vote button; the spinner, left running after a taken vote, would keep the looper busy. */
    private static void vote(VoteView view) {
        ViewGroup container = container(view);
        container.getChildAt(container.getChildCount() - 1).performClick();
        ValueAnimator.clearAllAnimations();
        idle();
    }

    private static int buttonImage(VoteView view) {
        // Returns the resource id the button image was created from, so a test can tell whether
        // the normal vote image is back.
        ViewGroup holder = (ViewGroup) container(view).getChildAt(container(view).getChildCount() - 1);
        return shadowOf(((ImageView) holder.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pollQuestionsAreAnsweredInTurn() throws Exception {
        BaseActivity root = openProject();
        open(root, 30, 300);
        InteractiveSessionActivity poll = (InteractiveSessionActivity) follow(root);

        // A rating question has two children, with the bar second. Rating it 4 and voting sends
        // one vote of 4 for question 1 of session 30 and moves the pager to the next question.
        VoteView rating = poll.views.get(0);
        assertEquals(2, container(rating).getChildCount());
        ((RatingBar) container(rating).getChildAt(1)).setRating(4);
        vote(rating);
        assertEquals(1, server.votes("30", "1", "4"));
        assertEquals(1, poll.pager.getCurrentItem());

        // A cleared answer is not sent.
        VoteView typed = poll.views.get(1);
        EditText entry = (EditText) container(typed).getChildAt(1);
        entry.setText("5");
        entry.setText("");
        vote(typed);
        // The cleared entry sends nothing and leaves the normal button image. Typing 5 again sends
        // it and moves on to the third question.
        assertEquals(0, server.votes("30", "2", null));
        assertEquals(R.drawable.vote_normal, buttonImage(typed));
        entry.setText("5");
        vote(typed);
        assertEquals(1, server.votes("30", "2", "5"));
        assertEquals(2, poll.pager.getCurrentItem());

        VoteView choice = poll.views.get(2);
        // Tapping the choice question's fourth child records the value "1", and answering this
        // last question finishes the activity.
        container(choice).getChildAt(3).performClick();
        vote(choice);
        assertEquals(1, server.votes("30", "3", "1"));
        assertTrue(poll.isFinishing());
    }

    /** A rating question of the session, rated and voted for. */
    private VoteView rated(String session, int stars) throws Exception {
        // Builds a session from JSON with one rating question of type 1 and makes it the current
        // question. The listener fails the test if the view ever calls it.
        Session s = new Session(new JSONObject("{" + session + ",\"questions\":[{\"id\":1,\"type\":1}]}"));
        s.question = s.questions.get(0);
        VoteView view = new VoteView(RuntimeEnvironment.getApplication(), questionId -> fail());
        view.loadSession(s);
        ((RatingBar) container(view).getChildAt(1)).setRating(stars);
        vote(view);
        return view;
    }

    @Test
    public void closedSessionsAndRefusedVotes() throws Exception {
        // The demo's morning poll is closed: its vote button is faded and sends nothing.
        BaseActivity root = openProject();
        open(root, 30, 301);
        VoteView closed = ((InteractiveSessionActivity) follow(root)).views.get(0);
        ((RatingBar) container(closed).getChildAt(1)).setRating(3);
        vote(closed);
        // The closed poll's button is faded to alpha 0.2, and the stub server records no vote for
        // it.
        assertEquals(0.2f, container(closed).getChildAt(container(closed).getChildCount() - 1).getAlpha(), 0);
        assertEquals(0, server.votes("31", "1", null));
        // The server knows no session 99: string 54 shows and the spinner stops.
        VoteView refused = rated("\"id\":99", 2);
        // The refusal shows database text 54 and puts the button back to its normal image.
        assertEquals(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getText(54), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.vote_normal, buttonImage(refused));
    }
}
