package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

/**
 * Sends the forgot-password request; only an answer of 200 counts as sent.
 */
class ForgotPasswordTask extends JsonCallback {
    ForgotPasswordTask(LoginDialog owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        // "response" is a field of the JSON body. A null body, or any value other than 200, shows
        // failure.
        owner.showResult(response != null && response.optInt("response") == 200);
    }

    final LoginDialog owner;
}
