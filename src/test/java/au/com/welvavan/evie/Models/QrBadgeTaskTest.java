/*
 * Checks that QrBadgeTask draws the demo attendee's badge reference as a QR bitmap of the
 * requested width and fades it into the image view. It also checks that the task reports success
 * and leaves a PNG that reads back at that size. badge runs the task, lets the looper finish it,
 * and returns the path formed by the storage directory path followed directly by the reference's
 * hash code.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import au.com.welvavan.evie.DemoAppTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attendee's QR badge of the demo project. */
@RunWith(RobolectricTestRunner.class)
public class QrBadgeTaskTest extends DemoAppTest {
    /**
     * A one-slot array, so that the callback lambda can record the success flag.
     */
    private final boolean[] done = new boolean[1];

    private File badge(String reference) {
        ImageView view = new ImageView(root);
        new QrBadgeTask(root, view, 120, success -> done[0] = success).execute();
        idle();
        assertTrue(done[0]);
        assertEquals(120, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertTrue(shadowOf(view).getAnimations().get(0) instanceof AlphaAnimation);
        return new File(AppFiles.getStorageDir(root).getPath() + reference.hashCode());
    }

    @Test
    public void badgeEncodesTheReferenceFadesInAndIsCachedAsPng() throws Exception {
        openDemo();
        File internal = badge("sb~A-1001");
        assertEquals(120, BitmapFactory.decodeFile(internal.getPath()).getHeight());

        // Changing the badgeReference setting makes the next badge encode the new reference, so a
        // file appears under the new reference's hash.
        AppDatabase.getInstance(root).getWritableDatabase().execSQL("UPDATE settings SET value = 'BADGE-7' WHERE name = 'badgeReference'");
        assertTrue(badge("BADGE-7").isFile());
    }
}
