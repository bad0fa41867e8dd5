/*
 * Toggles a content item's bookmark when its favourite button is tapped, and records the click as
 * a Bugsnag breadcrumb first. Expanded items keep the flag in BookmarkStore, while other items
 * keep it in their saved ItemState. Either way the button is animated to the new value.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Models.bookmarks.BookmarkStore;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemLoader;
import au.com.welvavan.evie.Models.content.ItemState;

import com.bugsnag.android.Bugsnag;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;

class BookmarkClickListener implements View.OnClickListener {
    BookmarkClickListener(CoreViewHost host, boolean isEnabled, boolean expand, ContentItem c, MaterialFavoriteButton toggle) {
        this.owner = host;
        this.enabled = isEnabled;
        this.expanded = expand;
        this.coordinate = c;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View view) {

        Bugsnag.leaveBreadcrumb("Bookmark clicked. ");

        // A disabled button still leaves the breadcrumb but changes nothing.
        if (enabled == false) return;

        // The expanded flag is fixed at construction, so a given listener always writes to the
        // same store.
        if (expanded) {
            // use bookmark store
            boolean newState = BookmarkStore.isBookmarked(owner.context, this.coordinate);

            newState = !newState;

            BookmarkStore.setBookmarked(owner.context, this.coordinate, newState);
            toggle.setFavorite(newState, true);

        } else {
            // use item state
            ItemState state = ItemLoader.getState(owner.context, this.coordinate);
            // The order is flip, show, then save, so the button reflects the new value before the
            // state is written.
            state.bookmarked = !state.bookmarked;
            toggle.setFavorite(state.bookmarked, true);
            state.save(owner.context);
        }
    }

    final CoreViewHost owner;
    final boolean enabled, expanded;
    final ContentItem coordinate;
    final MaterialFavoriteButton toggle;
}
