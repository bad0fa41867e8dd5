package au.com.welvavan.evie.Core;

/**
 * Told when the module that an action opened has been shown.
 */
public interface ActionCallback {
    /**
     * Hosts that implement this get LINK buttons that report back here.
     */
    void onActionComplete();
}
