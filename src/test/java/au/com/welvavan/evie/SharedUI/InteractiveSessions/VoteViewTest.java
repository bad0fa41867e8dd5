package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import au.com.welvavan.evie.Core.Page.OpenedProject;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.sessions.Session;
import au.com.welvavan.holyrosary.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoteViewTest extends OpenedProject {
    private static ViewGroup container(VoteView view) {
        return (ViewGroup) view.getChildAt(0);
    }

    /**
     * Taps the vote button, the last view below the question, and runs the answer; a spinner left
     * running after a taken vote never lets the looper go idle, so only a moment is run.
     */
    private static void vote(VoteView view) {
        ViewGroup container = container(view);
        container.getChildAt(container.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int buttonImage(VoteView view) {
        ViewGroup container = container(view);
        ImageView button = (ImageView) ((ViewGroup) container.getChildAt(container.getChildCount() - 1)).getChildAt(0);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pollQuestionsAreAnsweredInTurn() throws Exception {
        BaseActivity root = openProject();
        open(root, 30, 300);
        InteractiveSessionActivity poll = (InteractiveSessionActivity) follow(root);
        assertEquals(3, poll.views.size());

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
        assertEquals(0, server.votes("30", "2", null));
        assertEquals(R.drawable.vote_normal, buttonImage(typed));
        entry.setText("5");
        vote(typed);
        assertEquals(1, server.votes("30", "2", "5"));
        assertEquals(2, poll.pager.getCurrentItem());

        VoteView choice = poll.views.get(2);
        container(choice).getChildAt(3).performClick();
        vote(choice);
        assertEquals(1, server.votes("30", "3", "1"));
        assertTrue(poll.isFinishing());
    }

    @Test
    public void closedSessionsAndRefusedVotes() throws Exception {
        BaseActivity root = openProject();
        final int[] answered = {0};
        Session closed = new Session(new JSONObject("{\"id\":30,\"answerable\":false,\"questions\":[{\"id\":1,\"type\":1}]}"));
        closed.question = closed.questions.get(0);
        VoteView view = new VoteView(root, questionId -> answered[0]++);
        view.loadSession(closed);
        ((RatingBar) container(view).getChildAt(1)).setRating(3);
        vote(view);
        assertEquals(0, server.votes("30", "1", "3"));

        // The server knows no session 99: the failure shows string 54 and the spinner stops.
        Session unknown = new Session(new JSONObject("{\"id\":99,\"questions\":[{\"id\":1,\"type\":1}]}"));
        unknown.question = unknown.questions.get(0);
        view = new VoteView(root, questionId -> answered[0]++);
        view.loadSession(unknown);
        ((RatingBar) container(view).getChildAt(1)).setRating(2);
        vote(view);
        assertEquals(AppDatabase.getInstance(root).getText(54), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.vote_normal, buttonImage(view));
        assertEquals(0, answered[0]);
        assertFalse(view.firstLoad);
    }
}
