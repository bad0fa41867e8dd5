package au.com.welvavan.evie.Core;

/**
 * Told the height of the header that a pager's lists scroll under, once it is measured.
 */
public interface PagerScrollCallback {
    void applyHeaderHeight(int newHeight);
}
