package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

/**
 * Posts a vote and hands the server's answer back to its question's view.
 */
class SubmitVoteTask extends JsonCallback {
    final VoteView owner;

    SubmitVoteTask(VoteView owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        // After a failed post, response is null and is passed on as null.
        owner.handleResponse(response);
    }
}
