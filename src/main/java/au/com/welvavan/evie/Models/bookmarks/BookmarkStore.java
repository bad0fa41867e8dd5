/*
 * Reads and writes an item's bookmark through its full ItemState, so the item's other flags are
 * kept when it is saved.
 */
package au.com.welvavan.evie.Models.bookmarks;

import android.content.Context;

import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemLoader;
import au.com.welvavan.evie.Models.content.ItemState;

/**
 * Bookmarks are the bookmarked flag of each item's stored ItemState.
 */
public class BookmarkStore {
    /**
     * An item with no stored state counts as not bookmarked.
     */
    public static boolean isBookmarked(Context context, ContentItem item) {
        return ItemLoader.getState(context, item).bookmarked;
    }

    public static void setBookmarked(Context context, ContentItem item, boolean bookmarked) {
        ItemState state = ItemLoader.getState(context, item);
        state.bookmarked = bookmarked;
        // Writes all four flags under the item's key, creating the entry when none existed.
        state.save(context);
    }
}
