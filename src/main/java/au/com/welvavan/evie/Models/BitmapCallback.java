package au.com.welvavan.evie.Models;

/**
 * Told when a bitmap task ends, and whether it produced a bitmap.
 */
public interface BitmapCallback {
    /**
     * success is false when the task ended without a bitmap.
     */
    void onComplete(boolean success);
}
