/*
 * Handles a server reply for a document download: on a 200 it opens the media URL plus the
 * returned token, using the reply's extension as the type.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.ExternalIntents;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TokenDownloadCallback extends JsonCallback {
    final Context context;

    TokenDownloadCallback(String url, Context context) {
        super(url);
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // A null reply or any other code does nothing; a missing token or extension lands in
            // the catch, where it is only printed.
            if (response != null && response.getInt("response") == 200) {
                ExternalIntents.openDocumentWithType(this.context, ServerConfig.getMediaUrl() + response.getString("token"), response.getString("extension"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
