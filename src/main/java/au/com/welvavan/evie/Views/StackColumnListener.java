package au.com.welvavan.evie.Views;

/** Told by the StackColumnView when no page is left beside the menu. */
public interface StackColumnListener {
    /**
     * Called after the last page is removed, either by pop or by setRoot(null).
     */
    void onStackReset();
}
