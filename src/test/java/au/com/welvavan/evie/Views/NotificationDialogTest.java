package au.com.welvavan.evie.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import au.com.welvavan.evie.DemoAppTest;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.NotificationInfo;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemLoader;
import au.com.welvavan.holyrosary.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Notification modules of the demo project: (518, 1) a text that opens the session "Carols",
 * (518, 2) an image with nothing to open.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDialogTest extends DemoAppTest {
    @Before
    public void start() throws Exception {
        openDemo();
    }

    /**
     * Throws ClassCastException if the latest dialog is not a notification dialog.
     */
    private static NotificationDialog latest() {
        return (NotificationDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean shown(NotificationDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void textNotificationIsMarkedSeenAndOkOpensItsTarget() {
        // The item only becomes seen once its dialog has been shown.
        assertFalse(ItemLoader.getState(root, new ContentItem(1, 518)).seen);
        open(518, 1);
        NotificationDialog dialog = latest();
        assertTrue(dialog.isShowing());
        // The texts come back in layout order: title, body, then the buttons.
        assertEquals(List.of("Carols at eleven", "The cathedral choir leads the carols in the parish hall.", "Close", "View"),
                texts(dialog.getWindow().getDecorView()));
        assertTrue(shown(dialog, R.id.notification_header));
        assertTrue(ItemLoader.getState(root, new ContentItem(1, 518)).seen);

        dialog.findViewById(R.id.notification_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // OK opens the notification's target, which becomes the newest entry in the module
        // history.
        assertTrue(AppFiles.loadString(root, "KEY_MODULE_HISTORY").startsWith("[{\"template\":22,\"module\":3}"));
    }

    @Test
    public void imageNotificationWithoutTargetHasNoOkAndCancelCloses() {
        open(518, 2);
        NotificationDialog dialog = latest();
        assertEquals(List.of("Your badge", "Close"), texts(dialog.getWindow().getDecorView()));
        // With nothing to open, OK is hidden and only Close is offered.
        assertFalse(shown(dialog, R.id.notification_ok));
        dialog.findViewById(R.id.notification_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reopenedNotificationIsReadAgainAndMarkedRead() {
        NotificationInfo info = new NotificationInfo();
        info.load(root, new ContentItem(1, 518), 100);
        // The title is overwritten after loading. The dialog shows the stored title, so it reads
        // the item again rather than using the info it is given.
        info.title = "Old title";
        NotificationDialog dialog = new NotificationDialog(root, root, info);
        dialog.show();
        assertEquals("Carols at eleven", texts(dialog.findViewById(R.id.notification_title)).get(0));
        // Showing the dialog stores a read flag keyed by the module number, here 1.
        assertTrue(root.getSharedPreferences("evie", 0).getBoolean("KEY_READ_NOTIFICATION_1", false));
        dialog.findViewById(R.id.notification_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
