package au.com.welvavan.evie.TabletUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.fragments.ModuleHost;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.PhoneUI.PhoneMenuTest;
import au.com.welvavan.evie.PhoneUI.WeatherFragment;
import au.com.welvavan.evie.SharedUI.HoldingFragment;
import au.com.welvavan.evie.SharedUI.SplitMenuFragment;
import au.com.welvavan.evie.Views.StackColumnView;
import au.com.welvavan.holyrosary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-land")
public class TabletMenuTest extends AppTest {
    /**
     * The holder whose children are the menu rows, one per module, in menu order.
     */
    private static ViewGroup rows(FragmentActivity root) {
        return root.findViewById(R.id.tablet_menu_scroll_holder);
    }

    /**
     * Returns 0 when a row has no background. Any background other than a ColorDrawable throws
     * ClassCastException.
     */
    private static int background(View view) {
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void menuColumnWithHeaderTintedIconsBannerSettingsAndBadges() throws Exception {
        FragmentActivity root = openProject("ROSARY", 0, "RosaryCode");
        int width = root.getResources().getDisplayMetrics().widthPixels;
        // The menu column is 30% of the screen width, truncated: a 1280 px wide screen gives 384.
        assertEquals((int) (width * 0.3), root.findViewById(R.id.def_tablet_list).getLayoutParams().width);

        ViewGroup rows = rows(root);
        assertEquals(13, rows.getChildCount());
        assertEquals("Program", ((TextView) rows.getChildAt(0).findViewById(R.id.menu_text)).getText().toString());
        Bitmap icon = ((BitmapDrawable) ((ImageView) rows.getChildAt(0).findViewById(R.id.menu_icon)).getDrawable()).getBitmap();
        // The icon is tinted with colour 17, checked at its centre pixel.
        assertEquals(AppDatabase.getInstance(root).getColor(17), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        // News lists the unseen notifications, Messages an unseen message: each row gets the new icon.
        assertEquals(3, ((ViewGroup) rows.getChildAt(10)).getChildCount());
        assertEquals(3, ((ViewGroup) rows.getChildAt(11)).getChildCount());
        // Row 9 has nothing unseen, so it has no new icon.
        assertEquals(2, ((ViewGroup) rows.getChildAt(9)).getChildCount());

        assertEquals(View.VISIBLE, root.findViewById(R.id.tablet_menu_banner).getVisibility());
        ViewGroup menu = (ViewGroup) rows.getParent().getParent();
        // getClass must be exactly View, so the last child of the menu is a plain View rather than
        // a subclass.
        assertEquals(View.class, menu.getChildAt(menu.getChildCount() - 1).getClass());

        root.findViewById(R.id.tm_settings).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tm_settings_bar).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tm_settings_change).getVisibility());
        root.findViewById(R.id.tm_cancel).performClick();
        // Cancel hides the settings bar as INVISIBLE, not GONE, so the bar keeps its space.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tm_settings_bar).getVisibility());
    }

    @Test
    public void tappedRowIsHighlightedOpensBesideTheMenuAndLocksTaps() throws Exception {
        TabletRootView root = (TabletRootView) openProject("ROSARY", 0, "RosaryCode");
        ViewGroup rows = rows(root);
        int highlight = AppDatabase.getInstance(root).getColor(13);
        rows.getChildAt(11).performClick();
        idle();
        Fragment page = root.getTopFragment();
        assertEquals(46, ((ModuleHost) page).currentItem.getTemplateId());
        // The module opens in the first column beside the menu, not over it.
        assertEquals(StackColumnView.FIRST_COLUMN_ID, ((View) page.getView().getParent()).getId());
        assertEquals(highlight, background(rows.getChildAt(11)));

        // Straight after a tap, taps are locked: the page stays the same and the tapped row is not
        // highlighted.
        rows.getChildAt(0).performClick();
        idle();
        assertSame(page, root.getTopFragment());
        assertNotEquals(highlight, background(rows.getChildAt(0)));

        // Waits real time past the tap lock, which the shadow looper's idling does not advance.
        Thread.sleep(2100);
        rows.getChildAt(11).performClick();
        idle();
        assertNotSame(page, root.getTopFragment());

        // The first back closes the page and clears the highlight. The second back, with no page
        // left, finishes the activity.
        root.onBackPressed();
        idle();
        assertNull(root.getTopFragment());
        assertNotEquals(highlight, background(rows.getChildAt(11)));
        root.onBackPressed();
        assertTrue(root.isFinishing());
    }

    @Test
    public void pageFromPositionPReplacesThePagesDeeperThanP() throws Exception {
        TabletRootView root = (TabletRootView) openProject("FEAST", -1, "FeastCode");
        Fragment first = new Fragment(), second = new Fragment(), third = new Fragment();
        // Position 0 is the first column. Opening at position 1 hides column 0 as INVISIBLE.
        root.showPage(first, 0, true);
        root.showPage(second, 1, true);
        idle();
        assertSame(second, root.getTopFragment());
        assertEquals(View.INVISIBLE, ((View) root.findViewById(StackColumnView.FIRST_COLUMN_ID)).getVisibility());
        // Opening at position 0 again removes the deeper page and its column.
        root.showPage(third, 0, true);
        idle();
        assertSame(third, root.getTopFragment());
        assertFalse(second.isAdded());
        assertNull(root.findViewById(StackColumnView.FIRST_COLUMN_ID + 1));
        // With one page left, handleBack consumes one back press, then returns false.
        assertTrue(root.handleBack());
        assertFalse(root.handleBack());
    }

    @Test
    public void columnIsChosenByMenuTypeAndOptions() throws Exception {
        FragmentActivity root = openProject("FEAST", -1, "FeastCode");
        Class<?>[] expected = {WeatherFragment.class, SplitMenuFragment.class, HoldingFragment.class};
        // Pairs of (field 6 value, options) matched by index to the expected menu fragment class.
        String[][] settings = {{"100", "2"}, {"101", "0"}, {"100", "64"}};
        for (int i = 0; i < expected.length; i++) {
            AppDatabase.getInstance(root).getWritableDatabase().execSQL("UPDATE fields SET value = ? WHERE template = 1 AND module = 1 AND field = 6", new Object[] {settings[i][0]});
            AppDatabase.getInstance(root).getWritableDatabase().execSQL("INSERT OR REPLACE INTO settings VALUES ('options', ?)", new Object[] {settings[i][1]});
            // A new activity is built for each pair because the menu fragment is chosen when the
            // activity is created.
            FragmentActivity next = Robolectric.buildActivity(TabletRootView.class).setup().get();
            assertEquals(expected[i], next.getSupportFragmentManager().findFragmentByTag("MenuFragment").getClass());
        }
    }

    @Test
    public void restoredRootRelaunchesTheLoaderWithTheLaunchExtras() {
        Intent launch = new Intent().putExtra("Type", "alert").putExtra("TemplateId", 22).putExtra("ModuleId", 3);
        // A non-null saved state stands for a restore. The root hands its launch extras to a new
        // Loader and finishes instead of rebuilding.
        TabletRootView root = Robolectric.buildActivity(TabletRootView.class, launch).create(new Bundle()).get();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(Loader.class.getName(), next.getComponent().getClassName());
        assertEquals("alert", next.getStringExtra("Type"));
        assertEquals(22, next.getIntExtra("TemplateId", 0));
        assertEquals(3, next.getIntExtra("ModuleId", 0));
        assertTrue(root.isFinishing());
    }
}
