package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The modules the user opened, most recent first, kept as a JSON array of
 * {"template", "module"} objects under "KEY_MODULE_HISTORY", at most MAX_ENTRIES long.
 */
public class ModuleHistory {
    static final int MAX_ENTRIES = 20;

    /** Puts the module first, dropping its earlier entry and the oldest beyond the cap. */
    public static void add(Context context, int templateId, int moduleId) {
        // The new entry is put first, so opening a module again moves it to the front.
        JSONArray history = new JSONArray();
        try {
            JSONObject entry = new JSONObject();
            entry.put("template", templateId);
            entry.put("module", moduleId);
            history.put(entry);
            String stored = AppFiles.loadString(context, "KEY_MODULE_HISTORY");
            JSONArray old = AppFiles.hasValue(stored) ? new JSONArray(stored) : new JSONArray();
            // Copying stops once MAX_ENTRIES are held, which drops the oldest entries. The
            // module's earlier entry is skipped.
            for (int i = 0; i < old.length() && history.length() < MAX_ENTRIES; i++) {
                JSONObject o = old.getJSONObject(i);
                if (o.getInt("template") != templateId || o.getInt("module") != moduleId) {
                    history.put(o);
                }
            }
        } catch (JSONException e) {
            // If the stored array is unreadable, the entries copied before the error, at least the
            // new one, are still saved over it.
            AppConstants.logError(e.getMessage());
        }
        AppFiles.saveString(context, "KEY_MODULE_HISTORY", history.toString());
    }
}
