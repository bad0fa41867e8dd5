/*
 * Plays the achievement overlay's entrance. It makes the background, icon and stars fully opaque,
 * starts all three animations at once and, when a database setting allows it, plays a sound.
 */
package au.com.welvavan.evie.Core;

import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.holyrosary.R;

class OverlayAnimationRunnable implements Runnable {
    final CoreAchievementOverlay overlay;

    OverlayAnimationRunnable(CoreAchievementOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // Opacity is set to 1 before animating, so none of the three views is left transparent
        // while its animation runs.
        overlay.backgroundView.setAlpha(1.0f);
        overlay.iconView.setAlpha(1.0f);
        overlay.starsView.setAlpha(1.0f);
        Animation backgroundAnimation = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_base);
        // The background and the icon share one animation resource with a strong overshoot
        // (tension 10); the stars use their own resource and only decelerate.
        backgroundAnimation.setInterpolator(new OvershootInterpolator(10.0f));
        Animation animationIcon = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_base);
        animationIcon.setInterpolator(new OvershootInterpolator(10.0f));
        Animation animationStars = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_stars);
        animationStars.setInterpolator(new DecelerateInterpolator());
        overlay.backgroundView.startAnimation(backgroundAnimation);
        overlay.iconView.startAnimation(animationIcon);
        overlay.starsView.startAnimation(animationStars);
        if (AppDatabase.getInstance(overlay.getBaseContext()).isEnabled(235, 1, 5)) {
            MediaPlayer player = MediaPlayer.create(overlay.getBaseContext(), R.raw.achievement);
            // The player releases itself when playback completes, so this method keeps no
            // reference to it.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
