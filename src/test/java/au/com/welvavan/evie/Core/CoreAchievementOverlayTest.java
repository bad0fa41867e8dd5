/*
 * Runs the achievement overlay under Robolectric and checks its reveal timing by advancing the
 * main looper's clock. The first test replaces the media player's info provider so that every
 * sound source handed to a player is recorded. It opens the demo module and follows the started
 * activity, then checks that the icon, the stars and the sound all appear together after the
 * delay. The second test starts the overlay without a module and checks that it finishes without
 * ever revealing.
 */
package au.com.welvavan.evie.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import au.com.welvavan.evie.DemoAppTest;
import au.com.welvavan.holyrosary.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The demo's achievement (236, 1), with its sound switched on by (235, 1, 5).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreAchievementOverlayTest extends DemoAppTest {
    @Test
    public void openedAchievementIsRevealedAfterASecondAndATapDismissesIt() throws Exception {
        // The device's player takes any sound; the ones it is given are kept.
        List<Object> sounds = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            // MediaInfo(300, 0) gives each sound a 300 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        openDemo();
        open(236, 1);
        CoreAchievementOverlay overlay = (CoreAchievementOverlay) follow(root);
        assertEquals(List.of("Achievement unlocked", "You joined the Christmas Rosary"),
                texts(overlay.findViewById(R.id.achievement_overlay)));
        assertEquals(0f, overlay.iconView.getAlpha(), 0f);

        // At 900 ms nothing is shown and no sound has played. After 500 ms more, 1400 ms in all,
        // the reveal has happened, so it falls after 900 ms and by 1400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0f, overlay.starsView.getAlpha(), 0f);
        assertTrue(sounds.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, overlay.iconView.getAlpha(), 0f);
        assertEquals(1f, overlay.starsView.getAlpha(), 0f);
        assertEquals(1, sounds.size());

        overlay.findViewById(R.id.achievement_overlay).performClick();
        // A tap anywhere on the overlay's root view finishes the activity.
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void noModuleLeavesWithoutReveal() {
        CoreAchievementOverlay overlay = Robolectric.buildActivity(CoreAchievementOverlay.class).setup().get();
        assertTrue(overlay.isFinishing());
        // Two seconds is well past the reveal time found above, so an icon alpha still at 0 shows
        // the reveal never ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, overlay.iconView.getAlpha(), 0f);
    }
}
