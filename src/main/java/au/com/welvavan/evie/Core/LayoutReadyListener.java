package au.com.welvavan.evie.Core;

import android.view.ViewTreeObserver;

/**
 * Once the overlay is laid out, its three images are hidden until the reveal animates them in.
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CoreAchievementOverlay overlay;

    LayoutReadyListener(CoreAchievementOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so the images are hidden only on the first layout pass,
        // not on later ones.
        overlay.iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        overlay.backgroundView.setAlpha(0.0f);
        overlay.iconView.setAlpha(0.0f);
        overlay.starsView.setAlpha(0.0f);
    }
}
