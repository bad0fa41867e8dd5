/*
 * Handles the server's reply to the access-code email request made in LoginDialog mode 7. A
 * response of 200 shows the success screen, any other code shows the error screen, and any
 * exception shows the retry prompt.
 */
package au.com.welvavan.evie.Views;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.network.JsonCallback;

class ResetCodeCallback extends JsonCallback
{
	final LoginDialog owner;
	
	ResetCodeCallback(LoginDialog owner, String serverUrl)
	{
		super(serverUrl);
		
		this.owner = owner;
	}

    @Override
    public void onResponse(JSONObject json)
    {
    	try {
			// getInt throws if "response" is missing or isn't a number, so such a reply ends up at
			// showRetryPrompt.
			if (json.getInt("response") == 200) {
				AppDatabase appDatabase = AppDatabase.getInstance(owner.getContext());
				owner.showSuccess(appDatabase.getString(31), AppDatabase.getInstance(owner.getContext()).getString(AppConstants.ACCESS_EMAIL_SENT_MESSAGE));
				
			} else {
				owner.showErrorState();
			}
    	} catch (Exception e) {
			owner.showRetryPrompt();
		}
	}
}
