/*
 * onCreate builds an empty pager and posts the module and template ids through a JsonCallback;
 * showSession then runs on the main thread with the answer and fills views once, before setting
 * the adapter. Each page object is the VoteView itself. onQuestionAnswered moves on from the page
 * now showing, not from the question id it receives.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.evie.Models.sessions.Question;
import au.com.welvavan.evie.Models.sessions.Session;
import au.com.welvavan.evie.Models.sessions.SessionListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A live poll: loads the module's session from the server and pages through its questions, one
 * VoteView each, from the extra "startingPage"; an answered question moves on to the next, and the
 * last one closes the screen. A session that cannot be loaded shows string 54 and closes.
 */
public class InteractiveSessionActivity extends Activity implements SessionListener {
    ViewPager pager;
    final ArrayList<VoteView> views = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        setContentView(pager);
        Bundle extras = getIntent().getExtras();
        JSONObject request = AppDatabase.createRequest(this);
        try {
            request.put("moduleId", extras.getInt("moduleId"));
            request.put("templateId", extras.getInt("templateId"));
        } catch (JSONException e) {
            // A request that cannot be built is never sent, so the pager keeps no adapter.
            return;
        }
        // Final so the anonymous callback can capture it; Bundle.getInt gives 0 when the extra is
        // absent.
        final int startingPage = extras.getInt("startingPage");
        new JsonCallback(ServerConfig.getInteractiveUrl()) {
            @Override
            public void onResponse(JSONObject response) {
                showSession(response, startingPage);
            }
        }.execute(request);
    }

    void showSession(JSONObject response, int startingPage) {
        try {
            // A null response throws NullPointerException and a missing "session" key
            // JSONException; both land in the catch below.
            Session session = new Session(response.getJSONObject("session"));
            setTitle(session.title);
            for (Question question : session.questions) {
                // The shared session points at this question before its view is loaded, so each
                // VoteView is built for a different question.
                session.question = question;
                VoteView view = new VoteView(this, this);
                view.loadSession(session);
                views.add(view);
            }
        } catch (Exception e) {
            // No answer, or one without a session.
            Toast.makeText(this, AppDatabase.getInstance(this).getText(54), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the VoteViews themselves, so a view matches its key by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index: a startingPage of 7 with 3 questions shows index 2, the
        // last.
        pager.setCurrentItem(startingPage);
    }

    @Override
    public void onQuestionAnswered(int questionId) {
        // On index 1 of 3 questions, next is 2, below 3, so the pager scrolls; on index 2, next is
        // 3 and the activity finishes.
        int next = pager.getCurrentItem() + 1;
        if (next < views.size()) {
            pager.setCurrentItem(next, true);
        } else {
            finish();
        }
    }
}
