package au.com.welvavan.evie.Core;

/**
 * Runs a second after the overlay opens: unless it has already left (tapped away, or no module),
 * the achievement is recorded and its reveal scheduled.
 */
class DelayedShowRunnable implements Runnable {
    final CoreAchievementOverlay overlay;

    DelayedShowRunnable(CoreAchievementOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // A tap may have closed the overlay before the second passed. Then nothing is recorded or
        // revealed.
        if (overlay.isFinishing()) {
            return;
        }
        // A missing moduleId extra is tracked as "0".
        overlay.tracker.trackEvent("Achievement", "Shown", String.valueOf(overlay.getIntent().getIntExtra("moduleId", 0)));
        overlay.scheduleDismiss();
    }
}
