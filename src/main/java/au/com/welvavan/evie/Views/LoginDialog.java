/*
 * A popup that checks a typed access code, asks for an email address, or sends a forgot-password
 * request. Two integers drive it: mode decides what the typed text is compared with or sent for,
 * and state decides what each button does. initViews builds the first screen from mode, onClick
 * dispatches on state, and verifyCode either checks the code on the spot or starts a network task.
 * The callbacks of that task call back into showSuccess, showErrorState or showRetryPrompt to
 * change both the screen and the state. When a listener is set, it decides what happens on
 * completion and can keep the dialog open on Cancel.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppSession;
import au.com.welvavan.evie.Models.ProfileJson;
import au.com.welvavan.evie.Models.ProfileStore;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ContentTitles;
import au.com.welvavan.holyrosary.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Decides how verifyCode treats the input. initViews turns 2 into 3 and 6 into 7, and the
	 * profile-error branches of onClick later set it to 3 or 4.
	 */
	private int mode;
	/**
	 * Holds one of the LOGIN_STATE values and starts at LOGIN_STATE_SHOW.
	 */
	private int state = 0;
	/**
	 * Cleared when mode 5 has no notification item; show() then only logs and never displays the
	 * dialog.
	 */
	private boolean valid = true;
	private DialogCallback listener;
	/**
	 * In mode 7 this must be a JSONObject before the email is submitted; that same object is sent
	 * as the request body, with "email" added to it.
	 */
	public Object pendingData;
	/**
	 * Passed unchanged to the listener's onComplete; this class only reads it.
	 */
	private boolean rememberProfile = false;

	private static final int LOGIN_STATE_ERROR = 3;
	private static final int LOGIN_STATE_SUCCESS = 2;
	private static final int LOGIN_STATE_CONFIRM = 1;
	private static final int LOGIN_STATE_SHOW = 0;
	private static final int LOGIN_STATE_COMPLETE = 6;
	private static final int LOGIN_STATE_PROFILE_ERROR = 4;
	private static final int LOGIN_STATE_SHOW_EMAIL = 5;

	private TextView forgotPasswordView;
	private TextView headerView;
	private TextView subheaderView;
	private TextView detailsView;
	private EditText codeInput;
	private ProgressBar loadingBar;
	private Button okButton;
	private Button cancelButton;
	
	private ContentItem notificationItem;
	

	public LoginDialog(Context context, int mode)
	{
		super(context);
		this.mode = mode;
		
		initViews();
	}
	
	/**
	 * Used for mode 5, where the item supplies the expected code, its comparison type, and the
	 * message and title text.
	 */
	public LoginDialog(Context context, int mode, ContentItem notificationItem)
	{
		super(context);
		this.mode = mode;
		this.notificationItem = notificationItem;
		
		initViews();
	}
	

	public void setListener(DialogCallback listener)
	{
		this.listener = listener;
	}
	
	
	/**
	 * Back tells the listener the dialog was cancelled but always dismisses it, whatever onCancel
	 * returns, unlike the Cancel button.
	 */
	@Override
	public void onBackPressed()
	{
		if (listener != null) {
			listener.onCancel(this, mode);
		}
		super.onBackPressed();
	}

	
	/**
	 * Finds every view that the show methods use later, so it must run before any of them; both
	 * constructors call it.
	 */
	public void initViews()
	{
    	// The no-title feature has to be requested before setContentView, because Android rejects
    	// it afterwards.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		// Prepare the view
	    setContentView(R.layout.delegate_login_material);
        
	    getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));

        int splashColor = AppDatabase.getInstance(getContext()).getColor(11);

        forgotPasswordView = (TextView)this.findViewById(R.id.login_forgot_password);
        forgotPasswordView.setOnClickListener(this);


        
        headerView = (TextView)this.findViewById(R.id.login_header);
        headerView.setTextColor(splashColor);
        
        subheaderView = (TextView)this.findViewById(R.id.login_subheader);
        
        detailsView = (TextView)this.findViewById(R.id.login_details);
        
        codeInput = (EditText)this.findViewById(R.id.login_code);
        // Tints the input field's background with the same colour as the header and the buttons.
        codeInput.getBackground().setColorFilter(splashColor, PorterDuff.Mode.SRC_IN);
        
        loadingBar = (ProgressBar)this.findViewById(R.id.login_loading);

        
		AppDatabase appDatabase = AppDatabase.getInstance(getContext());
        
        // Buttons
        okButton = (Button)this.findViewById(R.id.login_ok);
        okButton.setTextColor(splashColor);
        okButton.setText(appDatabase.getString(34));

        cancelButton = (Button)this.findViewById(R.id.login_cancel);
        cancelButton.setTextColor(splashColor);
        cancelButton.setText(appDatabase.getString(40));

        
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        

        // Preparing data and check for errors
        
        forgotPasswordView.setVisibility(View.GONE);
        
        // Modes 2 and 6 open straight on the email prompt, filled in with the stored email. They
        // become 3 and 7 so that verifyCode treats the input as an email address.
        if (mode == 2 || mode == 6) {
        	// Remember screen
        	mode = (mode == 2) ? 3 : 7;
        	okButton.setText(appDatabase.getString(34));
        	cancelButton.setText(appDatabase.getString(40));
        	showMessage(appDatabase.getString(57), AppDatabase.getInstance(getContext()).getString(AppConstants.EMAIL_PROMPT_MESSAGE), false);
        	codeInput.setVisibility(View.VISIBLE);
        	AppSession session = new AppSession();
        	session.load(getContext(), appDatabase.projectId);
        	
        	// A failure while reading the stored email is ignored, so the prompt still appears
        	// with an empty field.
        	try {
        		codeInput.setText(AppDatabase.getInstance(getContext()).getStoredValue("email"));	
        	} catch (Exception e) {}

        	state = LOGIN_STATE_SHOW;
        	
        } else if (mode == 5){
        	// Single Login
        	if (notificationItem != null) {
        		String message = appDatabase.getItemValue(notificationItem, 4);
        		String title = appDatabase.getItemValue(ContentTitles.getTitleItem(getContext(), notificationItem), 1);
        		
        		if (TextUtils.isEmpty(message)) {
        			message = AppDatabase.getInstance(getContext()).getString(AppConstants.LOGIN_DEFAULT_MESSAGE);
        		}
        		if (TextUtils.isEmpty(title)) {
        			title = AppDatabase.getInstance(getContext()).getString(AppConstants.LOGIN_DEFAULT_TITLE);
        		}
        		
        		showMessage(title, message, false);

        	} else {
        		// With no item there is nothing to check the code against, so show() will refuse
        		// to display the dialog.
        		valid = false;
        	}
        	
        } else {
        	// Existing user login
	        String message = appDatabase.getString(30) 
	        		+ "\n"
	        		+ appDatabase.getContentValue(2, 1, 1);
	        
	        
	        String title = appDatabase.getString(55);
			if (TextUtils.isEmpty(title)) {
				title = AppDatabase.getInstance(getContext()).getString(AppConstants.LOGIN_DEFAULT_TITLE);
			}
	        
	        showMessage(message, title, false);
        }
	} 
	

	

	/*
	 * Mode Methods
	 */
	public void showMessage(String title, String description, boolean details)
	{
    	// With details set to true, the text goes into the details view and the subheader is
    	// hidden. Otherwise the subheader shows it and the details view is hidden but keeps its
    	// space.
    	headerView.setText(title);

    	if (details) {
    		detailsView.setVisibility(View.VISIBLE);
    		subheaderView.setVisibility(View.INVISIBLE);
    		detailsView.setText(description);
    	} else {
    		detailsView.setVisibility(View.INVISIBLE);
    		subheaderView.setVisibility(View.VISIBLE);
    		subheaderView.setText(description);
    	}
	}

	
	@Override
	public void show()
	{
		if (valid) {
			super.show();
		} else {
			AppConstants.log("Invalid Popup");	
		}
	}


	
	
	@Override
	public void onClick(View v)
	{
        // OK runs the action of the current state. A state that has no case here, such as
        // LOGIN_STATE_CONFIRM, does nothing.
        if (v == okButton) {
        	switch (state) {
        	case LOGIN_STATE_SHOW:
        		verifyCode();
        		break;

            // The error and complete screens only close.
            case LOGIN_STATE_ERROR: 
        	case LOGIN_STATE_COMPLETE:
            	dismiss();
                break;
                
            case LOGIN_STATE_SHOW_EMAIL:
            	submitEmail();
            	break;
            	
            // After a profile error, OK moves to the email prompt in mode 3, filled in with the
            // session's email, so the next OK sends a profile email.
            case LOGIN_STATE_PROFILE_ERROR:
            	mode = 3;

            	AppDatabase appDatabase = AppDatabase.getInstance(getContext());
            	okButton.setText(appDatabase.getString(34));
            	cancelButton.setText(appDatabase.getString(40));
            	showMessage(appDatabase.getString(57), AppDatabase.getInstance(getContext()).getString(AppConstants.EMAIL_PROMPT_MESSAGE), false);
            	codeInput.setVisibility(View.VISIBLE);
            	AppSession session = new AppSession();
            	session.load(getContext(), appDatabase.projectId);
            	codeInput.setText(session.email);

            	state = LOGIN_STATE_SHOW;
            	break;
            	
        	// On success the listener takes over and is responsible for dismissing; without a
        	// listener the dialog closes itself.
        	case LOGIN_STATE_SUCCESS:
        		// Call the parent
        		if (listener != null) {
        			listener.onComplete(this, mode, rememberProfile);
        		} else {
        			dismiss();
        		}
        		break;
        	}
        	
        } else if (v == cancelButton) {
        	switch (state) {
        	case LOGIN_STATE_SHOW:
        	case LOGIN_STATE_SHOW_EMAIL:
        		if (listener != null) {
                	// If onCancel returns true, the dialog stays open for the listener to handle;
                	// false, or no listener at all, dismisses it.
                	if (!listener.onCancel(this, mode)) {
                		dismiss();
                	}
        		} else {
        			dismiss();
        		}
        		break;

        	// Cancel on a profile error switches to mode 4 and ends on the error screen, whose OK
        	// only closes.
        	case LOGIN_STATE_PROFILE_ERROR:
        		mode = 4;
        		resetState();
        		break;
        		
        	case LOGIN_STATE_SUCCESS:
        		// Call the parent
        		if (listener != null) {
        			listener.onComplete(this, mode, rememberProfile);
        		}        		
        		break;
        	}
        	

        } else if (v == forgotPasswordView) {
        	// Switches to email entry. The next OK calls submitEmail rather than verifyCode, and
        	// the input field keeps its current visibility.
        	forgotPasswordView.setVisibility(View.GONE);
        	state = LOGIN_STATE_SHOW_EMAIL;
        	AppDatabase appDatabase = AppDatabase.getInstance(getContext());
        	headerView.setText(appDatabase.getString(4001));
        	subheaderView.setText(appDatabase.getString(4002));
        }
	}


	/**
	 * An address that doesn't match the platform email pattern only shakes the field. A valid one
	 * shows the loading screen and posts the base request plus "email" to the forgot-password URL,
	 * and a JSON error goes straight to the failure result.
	 */
	private void submitEmail()
	{
		String enteredEmail = codeInput.getText().toString();
		//Check the form input
		if ( !android.util.Patterns.EMAIL_ADDRESS.matcher(enteredEmail).matches()) {

			Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
			codeInput.startAnimation(shake);
			
		} else {
			showLoading();

			try {
				JSONObject req = AppDatabase.baseRequest(getContext());
				req.put("email", enteredEmail);
				
				String url = ServerConfig.getForgotPasswordUrl();
				
				ForgotPasswordTask task = new ForgotPasswordTask(this, url);
				task.execute(req);
				
			} catch (JSONException e) {
				showResult(false);
			}	
		}
	}
	
	
	/**
	 * Brings the input controls back after an empty or wrong code without changing state, so OK
	 * verifies again. The message depends on mode, and only the default branch shows the
	 * forgot-password link.
	 */
	private void showEmailPrompt()
	{
		loadingBar.setVisibility(View.INVISIBLE);
		codeInput.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		subheaderView.setVisibility(View.VISIBLE);

		AppDatabase appDatabase = AppDatabase.getInstance(getContext());
		
		if (mode == 3) {
			showMessage(appDatabase.getString(301), AppDatabase.getInstance(getContext()).getString(AppConstants.EMAIL_PROMPT_MESSAGE), false);

		} else if (mode == 5) {
        	showMessage(appDatabase.getString(301), AppDatabase.getInstance(getContext()).getString(AppConstants.LOGIN_RETRY_MESSAGE), false);

        } else {
        	String title = appDatabase.getString(53);
        	
			if (TextUtils.isEmpty(title)) {
				title = AppDatabase.getInstance(getContext()).getString(AppConstants.ACCESS_CODE_RETRY_MESSAGE);
			}
			
			showMessage(appDatabase.getString(301), title, false);
			forgotPasswordView.setText(appDatabase.getString(4001));
			forgotPasswordView.setVisibility(View.VISIBLE);
		}
	}
	
	

	
	/*
	 * Show states
	 */
	private void showLoading()
	{
		// Hides the input and both buttons so that a second request can't be started while one is
		// running.
		showMessage(AppDatabase.getInstance(getContext()).getString(8), "", false);
		loadingBar.setVisibility(View.VISIBLE);
		codeInput.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		okButton.setVisibility(View.INVISIBLE);
		subheaderView.setVisibility(View.INVISIBLE);
	}	
	
	
	/**
	 * Package-visible so the network callbacks can call it. Setting LOGIN_STATE_SUCCESS makes OK
	 * hand over to the listener, and Cancel is removed so OK is the only way on.
	 */
	void showSuccess(String title, String description)
	{
		state = LOGIN_STATE_SUCCESS;
		codeInput.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.GONE);
		okButton.setVisibility(View.VISIBLE);
		subheaderView.setVisibility(View.VISIBLE);
		showMessage(title, description, true);
	}







    
	/*
	 * Worker methods
	 */
	private void verifyCode()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the keyboard first so the result screen isn't covered by it.
	    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
		
		String enteredCode = codeInput.getText().toString();

        
        // An empty entry only shows the prompt again, without any checking.
        if (enteredCode.length() != 0) {
        	forgotPasswordView.setVisibility(View.GONE);
  
        	switch (mode) {
        	case 1:
    			// Mode 1 compares the entry against a stored content value, ignoring case on both
    			// sides. A match stores the login in the session.
    			String access = AppDatabase.getInstance(getContext()).getContentValue(1, 1, 3).toLowerCase();

                if (enteredCode.toLowerCase().equals(access)) {
                	AppSession.saveLogin(getContext());
        			AppDatabase appDatabase = AppDatabase.getInstance(getContext());
                	showSuccess(appDatabase.getString(31),
                			appDatabase.getString(32));
                } else {
                	showEmailPrompt();
                }
                break;
        		
        	case 5:
        		String correctCode = AppDatabase.getInstance(getContext()).getItemValue(notificationItem, 2);
        		
        		// If item field 3 equals "1", the comparison is case-sensitive; any other value
        		// ignores case. For example, with the correct code "Ab12", the entry "ab12" passes
        		// unless the type is "1".
        		String valueType = AppDatabase.getInstance(getContext()).getItemValue(notificationItem, 3);
        		
        		//Check value type
                boolean isSuccess = false;
                if (valueType.equals("1")) {
                	isSuccess = correctCode.equals(enteredCode);
                } else {
                	isSuccess = correctCode.equalsIgnoreCase(enteredCode);
                }
        		
                
                if (isSuccess) {
                    // Success
                	if (listener != null) {
                		listener.onComplete(this, mode, rememberProfile);
                	} else {
                		dismiss();
                	}
                } else {
                	// A wrong code only shakes the field. The state stays at SHOW, so the user can
                	// try again.
                	Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                	codeInput.startAnimation(shake);
                }
                break;

        	case 3:
        	case 7:
        		// Modes 3 and 7 need a valid email. Mode 3 asks the server to email the profile,
        		// and mode 7 posts pendingData with the email added.
        		if ( !android.util.Patterns.EMAIL_ADDRESS.matcher(enteredCode).matches()) {
	                Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
	                codeInput.startAnimation(shake);
	
        		} else {
    				if (mode == 3) {
    					sendProfileEmail(enteredCode);
    				} else {
    					sendEmailToProfile(enteredCode, pendingData);
    				}
                }
                break;
        	}
        	
        } else {
    		showEmailPrompt();
        }
	}







	/**
	 * Shows the forgot-password result. Success moves to COMPLETE, so OK closes the dialog.
	 * Failure leaves the state at SHOW_EMAIL with the field and Cancel visible, so OK sends again.
	 */
	void showResult(boolean success)
	{
		loadingBar.setVisibility(View.INVISIBLE);
		okButton.setVisibility(View.VISIBLE);
		subheaderView.setVisibility(View.VISIBLE);

		
		AppDatabase appDatabase = AppDatabase.getInstance(getContext());
		showMessage(appDatabase.getString(4001),
				appDatabase.getString(success ? 4003 : 4004),
				false);
		
		if (success) {
			state = LOGIN_STATE_COMPLETE;
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			codeInput.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	
	/*
	 * Error Showing
	 */
	final void showRetryPrompt()
	{
		// Shown when a server reply can't be read. The input and buttons come back, and except in
		// mode 4 the state is left as it was, so OK repeats the last action.
		loadingBar.setVisibility(View.INVISIBLE);
		okButton.setVisibility(View.VISIBLE);
		subheaderView.setVisibility(View.VISIBLE);

		
		AppDatabase appDatabase = AppDatabase.getInstance(getContext());

		showMessage(appDatabase.getString(301), appDatabase.getString(54), false);
		
		// In mode 4 the retry screen is final: the state becomes ERROR and OK only dismisses.
		if (mode == 4) {
			state = LOGIN_STATE_ERROR;
			codeInput.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.GONE);
			okButton.setText(AppDatabase.getInstance(getContext()).getString(34));
		} else {
			codeInput.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	final void showErrorState()
	{
		// A final error screen: the input and Cancel are hidden, and the ERROR state makes OK
		// dismiss.
		loadingBar.setVisibility(View.INVISIBLE);
		codeInput.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.GONE);


		okButton.setVisibility(View.VISIBLE);
		okButton.setText(AppDatabase.getInstance(getContext()).getString(34));
		
		subheaderView.setVisibility(View.VISIBLE);
		
		AppDatabase appDatabase = AppDatabase.getInstance(getContext());
		state = LOGIN_STATE_ERROR;
		showMessage(appDatabase.getString(301), AppDatabase.getInstance(getContext()).getString(AppConstants.REQUEST_FAILED_MESSAGE), false);
	}







	/*
	 * Network request methods
	 */
	private void sendProfileEmail(String email)
	{
		showLoading();
		
    	// The request body comes from ProfileJson. If ProfileJson gives null, the error screen is
    	// shown instead of making a request.
    	JSONObject jsonSend = ProfileJson.create(getContext(), email);
    	
    	
    	try {
    		// The stored profile ids are added as a "profiles" array when there are any. A failure
    		// here is ignored, so the request still goes out without them.
    		ArrayList<String> profiles = ProfileStore.getProfileIds(getContext());
            if ((profiles != null) && (profiles.size() > 0)) {
            	
            	JSONArray arrayProfile = new JSONArray();
            	for (String idForServer : profiles) {
            		arrayProfile.put(idForServer);
            	}
            	jsonSend.put("profiles", arrayProfile);
            }
    	} catch (Exception e) {}
    	
    	
    	if (jsonSend != null) {
    		// The JsonObject post
			String url = ServerConfig.getProfileEmailUrl();
    		ResetEmailCallback task = new ResetEmailCallback(this, url);
            task.execute(jsonSend);	
    	} else {
    		showErrorState();
    	}

	}
	
	
	private void sendEmailToProfile(String email, Object data)
	{
		showLoading();
		
    	// Only a JSONObject can carry the email. Anything else, including null, ends on the error
    	// screen before any request is made.
    	if (data instanceof JSONObject) {
    		try {
    			((JSONObject)data).put("email", email);
    		} catch (JSONException e) {
    			showErrorState();
    			return;
    		}
    		
    	} else {
    		showErrorState();
    		return;
    	}
		
    	// The JsonObject post
		String url = ServerConfig.getAccessEmailUrl();
		ResetCodeCallback task = new ResetCodeCallback(this, url);
        task.execute((JSONObject)data);
	}
	
	

	

	/*
	 * Profile methods
	 */
	private void resetState()
	{
		// showErrorState overwrites the CONFIRM state with ERROR, so the dialog ends on a screen
		// whose OK dismisses.
		showLoading();
		state = LOGIN_STATE_CONFIRM;
		showErrorState();
	}
}
