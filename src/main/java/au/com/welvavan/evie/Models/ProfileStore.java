/*
 * Reads the stored JSON array of profile ids back into a list of strings.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Ids of the profiles kept on this device, stored as a JSON array under "KEY_PROFILE_IDS".
 */
public class ProfileStore {
    public static ArrayList<String> getProfileIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        String stored = AppFiles.loadString(context, "KEY_PROFILE_IDS");
        // When nothing is stored, the list comes back empty.
        if (AppFiles.hasValue(stored)) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and any ids read before the error stay in the
                // returned list.
                AppConstants.logError(e.getMessage());
            }
        }
        return ids;
    }
}
