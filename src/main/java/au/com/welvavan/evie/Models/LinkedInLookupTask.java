/*
 * Handles the server's reply to a LinkedIn lookup and opens the result. A 200 reply opens the
 * returned profile id in the app when the flag is set, and the returned URL when it is not. A 201
 * reply always opens the URL. A null reply, a missing response field, any other code or a missing
 * field shows the LinkedIn error toast.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.widget.Toast;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

class LinkedInLookupTask extends JsonCallback {

    /**
     * Set from whether the LinkedIn app is installed, when openLinkedIn creates the task.
     */
    final boolean isProfileLookup;
    final Context context;

    LinkedInLookupTask(String url, boolean isProfileLookup, Context ctx) {
        super(url);
        this.isProfileLookup = isProfileLookup;
        context = ctx;
    }

    @Override
    public void onResponse(JSONObject jo) {
        try {
            if (jo == null || !jo.has("response"))
                throw new Exception();

            AppConstants.logDebug("RESPONSE: " + jo.toString());

            int resp = jo.getInt("response");

            if (resp == 200) {
                if (isProfileLookup)
                    ExternalIntents.openLinkedInProfile(context, isProfileLookup, jo.getInt("profileId"));
                else
                    ExternalIntents.openUrl(context, jo.getString("url"));
            } else if (resp == 201) {
                ExternalIntents.openUrl(context, jo.getString("url"));
            } else {
                throw new Exception();
            }

        } catch (Exception ex) {
            Toast.makeText(context, AppDatabase.getInstance(context).getString(AppConstants.LINKEDIN_ERROR), Toast.LENGTH_SHORT).show();
        }
    }
}
