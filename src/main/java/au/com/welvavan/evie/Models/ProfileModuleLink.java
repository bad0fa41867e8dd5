/*
 * Holds one profile module link of three ints and reads a list of them from the profileModuleLinks
 * setting, which is a JSON array of objects.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileModuleLink {

    public int templateId;
    public int moduleId;
    public int flags;

    /**
     * Returns false when any of the three keys is missing or not an int. The fields are set in
     * order, so any read before the failure keep their new values.
     */
    public boolean parseJson(JSONObject jo) {
        try {
            templateId = jo.getInt("templateId");
            moduleId = jo.getInt("moduleId");
            flags = jo.getInt("flags");
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // Loads the profile module links stored in the database, skipping entries that fail to parse.
    public static ArrayList<ProfileModuleLink> loadProfileModuleLinks(Context ctx) {
        AppDatabase appDb = AppDatabase.getInstance(ctx);

        ArrayList<ProfileModuleLink> links = new ArrayList<>();

        String pmlJson = appDb.getSetting("profileModuleLinks");
        // A missing or empty setting gives an empty list.
        if(!TextUtils.isEmpty(pmlJson)){
            try {
                JSONArray arr = new JSONArray(pmlJson);

                for(int i = 0;i < arr.length();i++) {
                    JSONObject jo = arr.getJSONObject(i);
                    ProfileModuleLink pml = new ProfileModuleLink();

                    if(pml.parseJson(jo))
                        links.add(pml);
                }

            } catch (JSONException ex) {
                // A malformed array, or an element that is not an object, ends the loop. The error
                // is logged and the links parsed so far are returned.
                AppConstants.logError(ex.getMessage());
            }
        }

        return links;
    }
}
