package au.com.welvavan.evie.Models.content;

import android.content.Context;

/**
 * Reads an item's stored state, ready to be changed and saved back.
 */
public class ItemLoader {
    /** The item's stored state, all flags cleared when none is stored. */
    public static ItemState getState(Context context, ContentItem item) {
        ItemState state = new ItemState();
        // Each call gives a new state, and changes to it are stored only by save().
        state.load(context, item);
        return state;
    }
    /**
     * Same as getState.
     */
    public static ItemState loadState(Context context, ContentItem item) { return getState(context, item); }
}
