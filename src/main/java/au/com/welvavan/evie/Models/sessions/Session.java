package au.com.welvavan.evie.Models.sessions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An interactive session as the server sends it: its questions, and the one being shown. It takes
 * answers unless the server says "answerable": false.
 */
public class Session {
    public int sessionId;
    public String title;
    public ArrayList<Question> questions = new ArrayList<>();
    /** The question a view is being built for. */
    public Question question;
    public boolean answerable;

    /**
     * id and questions are required and throw when missing. The question list may be empty.
     */
    public Session(JSONObject json) throws JSONException {
        sessionId = json.getInt("id");
        title = json.optString("title");
        answerable = json.optBoolean("answerable", true);
        JSONArray list = json.getJSONArray("questions");
        for (int i = 0; i < list.length(); i++) {
            questions.add(new Question(list.getJSONObject(i)));
        }
    }

    /**
     * question is null until a view is being built, so an earlier call throws
     * NullPointerException.
     */
    public int getCurrentQuestionId() {
        return question.id;
    }
}
