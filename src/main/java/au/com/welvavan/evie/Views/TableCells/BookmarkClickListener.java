package au.com.welvavan.evie.Views.TableCells;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.PageCallbacks;

/**
 * Hands a tap on a session cell's bookmark to the page, which finds the cell's item from the icon.
 */
class BookmarkClickListener implements View.OnClickListener {
    final PageCallbacks pageCallbacks;
    final ImageView bookmark;

    BookmarkClickListener(PageCallbacks pageCallbacks, ImageView bookmark) {
        this.pageCallbacks = pageCallbacks;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(View view) {
        pageCallbacks.onBookmarkClick(bookmark);
    }
}
