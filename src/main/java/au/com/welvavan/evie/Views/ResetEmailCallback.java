/*
 * Handles the server's reply to LoginDialog's profile email request. A response of 200 stores the
 * returned first and last names and shows success, any other code shows the error screen, and any
 * exception, including a missing "response" field, shows the retry prompt.
 */
package au.com.welvavan.evie.Views;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppSession;
import au.com.welvavan.evie.Models.network.JsonCallback;

class ResetEmailCallback extends JsonCallback
{
	final LoginDialog owner;
	
	ResetEmailCallback(LoginDialog owner, String serverUrl)
	{
		super(serverUrl);
		
		this.owner = owner;
	}

    @Override
    public void onResponse(JSONObject output)
    {
    	try {
			if (output.getInt("response") == 200) {
				// optString gives an empty string for a missing name, so an absent name doesn't
				// turn a success into an error.
				AppSession.saveName(owner.getContext(), output.optString("firstName"), output.optString("lastName"));
				AppDatabase appDatabase = AppDatabase.getInstance(owner.getContext());
				owner.showSuccess(appDatabase.getString(31), AppDatabase.getInstance(owner.getContext()).getString(AppConstants.PROFILE_EMAIL_SENT_MESSAGE));
				
			} else {
				owner.showErrorState();
			}
    	} catch (Exception e) {
			owner.showRetryPrompt();
		}

	}
}
