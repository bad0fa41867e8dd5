package au.com.welvavan.evie.Models.content;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppFiles;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the user has done with one item: seen it, bought it, bookmarked it, been scanned at it.
 * Kept as a small JSON object in AppFiles under "KEY_ITEM_STATE_<template>_<module>"; save()
 * writes to the item that load() was given.
 */
public class ItemState {
    public boolean seen;
    public boolean purchased;
    public boolean bookmarked;
    public boolean scanned;
    /** Ticked in a list that shows statuses (ItemListAdapter's tracking marks); not stored. */
    public boolean checked;

    private ContentItem item;

    /**
     * For example, template 5 and module 12 give "KEY_ITEM_STATE_5_12".
     */
    private static String key(ContentItem item) {
        return "KEY_ITEM_STATE_" + item.getTemplateId() + "_" + item.getModuleId();
    }

    /** Reads the item's stored state; false, with every flag cleared, when none is stored. */
    public boolean load(Context context, ContentItem item) {
        this.item = item;
        // Cleared first, so a reused object keeps nothing from an earlier item even when nothing,
        // or bad JSON, is stored. checked is left as it is.
        seen = purchased = bookmarked = scanned = false;
        String stored = AppFiles.loadString(context, key(item));
        if (!AppFiles.hasValue(stored)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(stored);
            // optBoolean gives false for a missing key, so a stored object without some flags
            // still loads.
            seen = json.optBoolean("seen");
            purchased = json.optBoolean("purchased");
            bookmarked = json.optBoolean("bookmarked");
            scanned = json.optBoolean("scanned");
            return true;
        } catch (JSONException e) {
            AppConstants.logError(e.getMessage());
            return false;
        }
    }

    public void save(Context context) {
        // Only valid after load, which sets the item that the state is saved under.
        try {
            JSONObject json = new JSONObject();
            json.put("seen", seen);
            json.put("purchased", purchased);
            json.put("bookmarked", bookmarked);
            json.put("scanned", scanned);
            // This replaces the whole stored object with the four flags; checked is never written.
            AppFiles.saveString(context, key(item), json.toString());
        } catch (JSONException e) {
            AppConstants.logError(e.getMessage());
        }
    }
}
