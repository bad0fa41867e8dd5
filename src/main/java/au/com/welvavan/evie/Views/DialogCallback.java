package au.com.welvavan.evie.Views;

/**
 * Listener of a LoginDialog. A listener that only handles the action and the close gets the
 * dialog's completion as its action and the cancel as its close.
 */
public interface DialogCallback {
    void onAction(LoginDialog ld, int mode, boolean rememberProfile);

    /** Returns true when the listener has handled the close. */
    boolean onClose(LoginDialog ld, int mode);

    /**
     * Override this to tell completion apart from the action. Otherwise both go to onAction.
     */
    default void onComplete(LoginDialog ld, int mode, boolean rememberProfile) {
        onAction(ld, mode, rememberProfile);
    }

    /**
     * Passes on onClose's result, so true still means the close was handled.
     */
    default boolean onCancel(LoginDialog ld, int mode) {
        return onClose(ld, mode);
    }
}
