package au.com.welvavan.evie.Models.sessions;

/**
 * Told when the server has taken the answer to a question.
 */
public interface SessionListener {
    /**
     * Gets the answered question's id, not its page position.
     */
    void onQuestionAnswered(int questionId);
}
