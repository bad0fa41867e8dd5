package au.com.welvavan.evie.Core;

import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

/**
 * Tells the user whether the document was emailed: a "response" of 200 is success, anything
 * else, or no answer, a failed request.
 */
class SendEmailCallback extends JsonCallback {
    final SendDocumentEmailListener listener;

    SendEmailCallback(SendDocumentEmailListener listener, String url) {
        super(url);
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        AppDatabase db = AppDatabase.getInstance(listener.context);
        // A null answer is a failure. So is an answer with no "response" key, because optInt reads
        // the missing key as 0.
        boolean sent = response != null && response.optInt("response") == 200;
        // The toast needs listener.context, so the listener must still hold a context when the
        // answer arrives.
        Toast.makeText(listener.context, db.getText(sent ? 31 : AppConstants.REQUEST_FAILED_MESSAGE), Toast.LENGTH_LONG).show();
    }
}
