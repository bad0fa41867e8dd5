package au.com.welvavan.evie.Models.sessions;

import org.json.JSONObject;

/**
 * One choice of a multiple-choice question.
 */
public class QuestionOption {
    public int id;
    public String text;

    /**
     * Never throws: a missing id reads as 0 and missing text as empty.
     */
    public QuestionOption(JSONObject json) {
        id = json.optInt("id");
        text = json.optString("text");
    }
}
