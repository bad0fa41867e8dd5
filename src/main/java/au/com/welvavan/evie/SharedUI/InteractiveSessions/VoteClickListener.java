package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

/**
 * The vote button: sends the answer (VoteView decides whether it may).
 */
class VoteClickListener implements View.OnClickListener {
    final VoteView owner;

    VoteClickListener(VoteView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // This has no guard of its own, so each tap calls submitVote again.
        owner.submitVote();
    }
}
