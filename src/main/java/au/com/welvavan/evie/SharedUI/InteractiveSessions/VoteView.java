/*
 * Shows the current question of a session in a scrolling column and sends the answer to the
 * server. loadSession must run first: it records the session and question ids, builds the padded
 * vertical container and fills it with an answer view chosen by question type. addVoteButton then
 * adds the vote button to that container, and updateSession needs that button. submitVote posts
 * the answer on a background task. handleResponse then either reports the question as answered to
 * the session listener or shows a failure message. The loading flag and spinAnimator hold the
 * spinner state shared by startLoading and stopLoading.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.sessions.Session;
import au.com.welvavan.evie.Models.sessions.SessionListener;
import au.com.welvavan.holyrosary.R;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONObject;

public class VoteView extends ScrollView {

	private AnswerView answerView;
	private boolean answerable = false;
	private int sessionId;
	private int questionId;
	private ImageView voteButton;
	private ImageView voteArrow;
	private RelativeLayout voteHolder;
	private boolean loading = false;
	private ObjectAnimator spinAnimator;
	private LinearLayout container;
	/**
	 * Cleared when addVoteButton runs.
	 */
	boolean firstLoad = true;
	private SessionListener sessionListener;
	
	public VoteView(Context context, SessionListener listener) {
		super(context);
		
		this.sessionListener = listener;
	}
	
	public void loadSession(Session session) {
		int margin;
		
		this.questionId = session.getCurrentQuestionId();
		this.sessionId = session.sessionId;
		
		margin = AppFiles.dpToPx(8, getContext());
		
		container = new LinearLayout(getContext());
		LinearLayout.LayoutParams contParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(contParams);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(margin, margin, margin, margin);
		
		addView(container);
		
		// Type 1 is rating, 2 is text and 3 is multiple choice. Any other type returns at once,
		// leaving an empty container, no answer view and answerable unchanged.
		switch(session.question.type) {
			case 1:
				this.answerView = new RatingAnswerView();
				break;
			case 2:
				this.answerView = new TextAnswerView();
				break;
			case 3:
				this.answerView = new MultipleChoiceAnswerView();
				break;
			default:
				// error!
				return;
		}

		// Colour 11 from the app database tints the answer view and also the vote arrow in
		// addVoteButton.
		this.answerView.build(getContext(), container, AppDatabase.getInstance(getContext()).getColor(11), session.question);
		this.answerable = session.answerable;
		
		// The listener is set only after build, so the answer view already has its content when
		// the listener is attached.
		this.answerView.setListener(new AnswerViewListener(this));
	}
	
	// adds the vote button below the answer view
	final void addVoteButton() {
		
		int buttonSize;
		
		firstLoad = false;
		// The button is a 100 dp square. Its top margin is a third of that in pixels with integer
		// division, so 100 px gives a 33 px margin.
		buttonSize = AppFiles.dpToPx(100, getContext());
		voteHolder = new RelativeLayout(getContext());
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		rParams.gravity = Gravity.RIGHT;
		rParams.setMargins(0, buttonSize/3, 0, 0);
		voteHolder.setLayoutParams(rParams);
		
		// Needs the container from loadSession, so the button always sits below the answer view.
		container.addView(voteHolder);
		voteButton = new ImageView(this.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		voteButton.setLayoutParams(params);
		voteButton.setScaleType(ImageView.ScaleType.FIT_XY);
		voteButton.setImageResource(R.drawable.vote_normal);
		voteHolder.addView(voteButton);
		
		voteArrow = new ImageView(this.getContext());
		voteArrow.setScaleType(ImageView.ScaleType.FIT_XY);
		voteArrow.setImageBitmap(BitmapLoader.getTintedBitmap(this.getContext(), R.drawable.vote_arrow, AppDatabase.getInstance(getContext()).getColor(11)));
		// Added after the button, so the arrow is drawn on top of it inside the holder.
		voteHolder.addView(voteArrow);		
		
		// When the question can't be answered, the whole button is dimmed to 20% opacity.
		// updateSession applies the same rule again.
		voteHolder.setAlpha(answerable ? 1.0f : 0.2f);
		
		voteHolder.setOnClickListener(new VoteClickListener(this));
	}
	
	final void submitVote() {
		JSONObject qData;
		
		// Only one submission can run at a time: a second tap while loading is true does nothing,
		// and so does a tap with no answer or while the question is not answerable.
		if(answerable && this.answerView.hasAnswer() && !loading) {
			qData = AppDatabase.createRequest(getContext());
			try {
				qData.put("sessionId", this.sessionId);
				qData.put("questionId", this.questionId);
				qData.put("answer", this.answerView.getAnswer());
			} catch (Exception e) {
				// Returns before loading is set, so a failed request build leaves the button idle
				// and tappable.
				return;
			}
			
			loading = true;
			startLoading();
			
			// The thread-pool executor lets this request run alongside other AsyncTasks instead of
			// queueing behind them.
			new SubmitVoteTask(this, ServerConfig.getVoteUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, qData);
		}
	}
	
	/**
	 * A 200 or 201 code hands off to the session listener and leaves the spinner running; any
	 * other code shows the failure toast and stops the spinner, like a missing answer.
	 */
	void handleResponse(JSONObject response) {
		int responseNumber = 0;
		
		try {
			// A null response or one without a "response" key follows the same path as a
			// non-success code: the thrown exception lands in the catch.
			if(response != null && response.has("response")) {
				responseNumber = response.getInt("response");
				if ((responseNumber == 200) || (responseNumber == 201)) {
					sessionListener.onQuestionAnswered(this.questionId); // got a valid result, proceed.
				} else {
					throw new Exception();
				}
			} else {
				throw new Exception();
			}			
		}
		catch (Exception e) {
			stopLoading();
			// The failure text is entry 54 from the app database. stopLoading has already reset
			// loading, so the user can try again.
			Toast.makeText(getContext(), AppDatabase.getInstance(getContext()).getText(54), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * addVoteButton must have run first, because this needs voteHolder.
	 */
	public void updateSession(Session session) {
		this.answerable = session.answerable;
		this.voteHolder.setAlpha(answerable ? 1.0f : 0.2f);
	}
	
	private void startLoading() {
		// Cancels any earlier spin first, so two animators never rotate the button at once.
		if(this.spinAnimator != null) {
			this.spinAnimator.cancel();
			this.spinAnimator = null;
		}
		
		loading = true;
		this.voteButton.setImageResource(R.drawable.vote_loading);
		
		// Turns the button a full 0 to 360 degrees on each cycle.
		this.spinAnimator = ObjectAnimator.ofFloat(this.voteButton, "rotation", 0.0f, 360.0f);
		// Repeating without end, with the 500 ms duration and linear easing, gives a steady
		// continuous spin.
		this.spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
		this.spinAnimator.setDuration(500);
		this.spinAnimator.setInterpolator(new LinearInterpolator());
		this.spinAnimator.start();
	}
	
	private void stopLoading() {
		if(this.spinAnimator != null) {
			this.spinAnimator.cancel();
			this.spinAnimator = null;
		}
		// Resetting loading lets the next submitVote pass its guard.
		loading = false;
		voteButton.setImageResource(R.drawable.vote_normal);
	}

}
