/*
 * Builds a question from a server JSON object: id and type are required and throw JSONException
 * when absent, text defaults to an empty string, and a missing options array leaves options empty.
 */
package au.com.welvavan.evie.Models.sessions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A question of an interactive session; type 1 rating, 2 a typed number, 3 multiple choice.
 */
public class Question {
    public int id;
    public int type;
    public String text;
    public ArrayList<QuestionOption> options = new ArrayList<>();

    public Question(JSONObject json) throws JSONException {
        id = json.getInt("id");
        type = json.getInt("type");
        text = json.optString("text");
        JSONArray list = json.optJSONArray("options");
        for (int i = 0; list != null && i < list.length(); i++) {
            options.add(new QuestionOption(list.getJSONObject(i)));
        }
    }
}
