package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request that asks the server for the profile of an email address.
 */
public class ProfileJson {
    /** The base request with the email, or null when it cannot be built. */
    public static JSONObject create(Context context, String email) {
        try {
            // put returns the same object, so the base request is returned with "email" added.
            return AppDatabase.createRequest(context).put("email", email);
        } catch (JSONException e) {
            return null;
        }
    }
}
