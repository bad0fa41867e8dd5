package au.com.welvavan.evie.Models;

import android.view.View;

/**
 * What a page's cells hand back to the page that lists them.
 */
public interface PageCallbacks {
    /** The bookmark in the cell that holds the view was tapped. */
    void onBookmarkClick(View view);
}
