package au.com.welvavan.evie.SharedUI.InteractiveSessions;

/**
 * Shows the vote button below a question once it is first answered.
 */
public class AnswerViewListener {
    final VoteView owner;

    public AnswerViewListener(VoteView owner) {
        this.owner = owner;
    }

    public void onAnswerChanged() {
        // Changes made while firstLoad is off do nothing here.
        if (owner.firstLoad) {
            owner.addVoteButton();
        }
    }
}
