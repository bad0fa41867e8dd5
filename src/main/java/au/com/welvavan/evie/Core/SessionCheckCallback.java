/*
 * Handles the server's reply to a session check started by RetryCallback. A 200 shows the module
 * stored in that callback at the same depth, and a 400 starts SessionReauth with this callback. A
 * reply that can't be read shows an error message.
 */
package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SessionCheckCallback extends JsonCallback {
    final RetryCallback outer;

    SessionCheckCallback(RetryCallback retryCallback, String url) {
        super(url);
        this.outer = retryCallback;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null reply and a reply without a numeric "response" field both show the same pair of
        // database strings.
        if (response == null) {
            this.outer.contentHost.showMessage(AppDatabase.getInstance(this.outer.context).getString(301), AppDatabase.getInstance(this.outer.context).getString(54));
            return;
        }
        try {
            int code = response.getInt("response");
            if (code == 200) {
                PageNavigator.showModule(this.outer.context, this.outer.contentHost, this.outer.templateId, this.outer.moduleId, this.outer.pluginData, this.outer.callback, this.outer.position, this.outer.depth);
            } else if (code == 400) {
                // Codes other than 200 and 400 end here with no message and no further step.
                new SessionReauth(this, this.outer.context);
            }
        } catch (JSONException e) {
            this.outer.contentHost.showMessage(AppDatabase.getInstance(this.outer.context).getString(301), AppDatabase.getInstance(this.outer.context).getString(54));
        }
    }
}
