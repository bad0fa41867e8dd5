package au.com.welvavan.evie.Models;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The screen that shows pages: pages open on it beside (tablet) or over (phone) the page at a
 * position of its stack.
 */
public interface ContentHost {
    Context getContext();
    Context getHostContext();
    /** Shows the page one place deeper than position. */
    void showPage(Fragment page, int position, boolean animate);
    /** Shows content, such as a document, as the page one place deeper than position. */
    void showContent(Fragment content, int position, boolean animate);
    /** Replaces everything beside the menu with the content, or clears it when null. */
    void setContent(Fragment content, boolean animate);
    /** Opens the module that a link of the form "template,module" names. */
    void navigateTo(String link);
    void refresh();
    void showMessage(String title, String message);
    /**
     * True on a tablet, where a page opens beside the page at its position instead of over it.
     */
    boolean isTablet();
}
