/*
 * Checks two schedule page types against the project's data under Robolectric. The month-tab test
 * reads the tab titles, the list in each ViewPager page (found by its position tag), the header
 * that floats over the lists and follows their scroll, and what opens on a tap. The schedule test
 * reads session rows built directly from the list adapter. It then opens a group, toggles a
 * bookmark and opens other modules of the same type. The icon test calls
 * CellViewFactory.resolveIconFilename directly. The main looper is idled after page changes so
 * that the pager can create the page before it is looked up.
 */
package au.com.welvavan.evie.Core.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.SectionPagerAdapter;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.BasePage;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.PageEntry;
import au.com.welvavan.evie.Models.bookmarks.BookmarkStore;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.evie.Views.TableCells.CellViewFactory;
import au.com.welvavan.holyrosary.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The month-tab page (300) and the session schedule (532). */
@RunWith(RobolectricTestRunner.class)
public class SchedulePagesTest extends AppTest {
    /**
     * Formats the first day of the month that lies ahead months away, as "MMMM yyyy" in the
     * default locale, so the expected titles follow the device's language.
     */
    private static String month(int ahead) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, ahead);
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime());
    }

    @Test
    public void monthTabsListDatedItemsFromTodayAndOpenThem() throws Exception {
        BaseActivity root = openProject();
        View view = open(root, 100, 1).getView();
        List<String> tabs = texts(view.findViewById(R.id.month_tabs));
        // Items today, in a month and in three months; none in two months or past the twelfth.
        assertEquals(month(0), tabs.get(0));
        // Months 1 and 3 must both appear as tabs, and months 2 and 13 must not.
        assertTrue(tabs.contains(month(1)) && tabs.contains(month(3)));
        assertFalse(tabs.contains(month(2)) || tabs.contains(month(13)));

        ViewPager pager = view.findViewById(R.id.month_pager);
        // Each pager page carries its position as its tag.
        ListView list = pager.findViewWithTag(0);
        // Page 0 holds only this month's items, so an item from a later month is absent.
        assertTrue(texts(list).contains("Feast day Mass"));
        assertFalse(texts(list).contains("Advent retreat"));

        // The spacer is as tall as the header, which follows the list's scroll.
        View header = view.findViewById(R.id.month_header);
        assertTrue(header.getHeight() > 0);
        // Row 0 of each list is a spacer as tall as the header.
        assertEquals(header.getHeight(), list.getChildAt(0).getHeight());
        ((AbsListView.OnScrollListener) pager.getAdapter()).onScroll(list, 1, 2, 3);
        // With the first visible row at 1, past the spacer, the header is moved up by its whole
        // height.
        assertEquals(-header.getHeight(), header.getTranslationY(), 0);
        // A list made before the header is measured takes its height when it comes, laid out or not.
        SectionPagerAdapter queued = new SectionPagerAdapter(root, new PageTemplate(), new ArrayList<>(List.of(new PageEntry(new ArrayList<>(), "")))) {
            // Both callbacks are stubbed, since only the header height matters here.
            public void onAction(int groupId, int itemId) {}
            public void onHeaderOffset(int offset, int position) {}
        };
        // This page is made before any header height is known and is never laid out.
        ListView unlaid = (ListView) queued.instantiateItem(new ViewPager(root), 0);
        queued.applyHeaderHeight(40);
        // Setting 40 afterwards still reaches that list's spacer: a newly built spacer row is 40
        // high.
        assertEquals(40, unlaid.getAdapter().getView(0, null, unlaid).getLayoutParams().height);

        // A month's rows are in date order.
        pager.setCurrentItem(2, false);
        // Idling lets the pager create page 2 before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> later = texts(pager.findViewWithTag(2));
        // Both items are on the third tab, and the blessing's row comes before the pilgrimage's.
        assertTrue(later.indexOf("Pilgrims' blessing") >= 0 && later.indexOf("Pilgrims' blessing") < later.indexOf("Pilgrimage"));
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list = pager.findViewWithTag(0);

        // Position 1 is the first item, since the spacer takes position 0.
        ContentItem first = (ContentItem) list.getAdapter().getItem(1);
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        // The tap opens a page whose current item is the one in the row.
        assertEquals(first, ((BasePage) root.getTopFragment()).currentItem);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the scanned mark's bitmap, so two rows can be compared by which image they show.
     */
    private static Object scanMark(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.session_cell_scanned)).getDrawable()).getBitmap();
    }

    @Test
    public void scheduleShowsSessionsWithTheirMarksAndGroups() throws Exception {
        BaseActivity root = openProject();
        // Item 22/1 is marked as scanned and saved before the page opens, so that the rows' marks
        // can differ.
        ItemState scanned = new ItemState();
        scanned.load(root, new ContentItem(1, 22));
        scanned.scanned = true;
        scanned.save(root);
        // The schedule's list is the first child of the page content, with eight rows while the
        // group is closed.
        ListView list = (ListView) ((ViewGroup) open(root, 21, 1).getView().findViewById(R.id.core_page_content)).getChildAt(0);
        assertEquals(8, list.getCount());

        View first = row(list, 0);
        assertEquals("Opening prayer", text(first, R.id.session_cell_title));
        assertEquals("09:00 - 10:00", text(first, R.id.session_cell_time));
        assertEquals("Main nave", text(first, R.id.session_cell_room));
        assertEquals("Fr Thomas Reilly", text(first, R.id.session_cell_speaker));
        assertEquals("Prayer", text(first, R.id.session_cell_stream));
        // The icon background is a GradientDrawable, and its colour is read back from it.
        assertEquals(Color.parseColor("#336699"), ((GradientDrawable) first.findViewById(R.id.session_cell_icon_background).getBackground()).getColor().getDefaultColor());
        // The first two rows must show different mark images.
        assertNotSame(scanMark(first), scanMark(row(list, 1)));
        // The break (display type 3) is painted in its type's colour.
        assertEquals(Color.parseColor("#8B5A2B"), ((ColorDrawable) row(list, 5).findViewById(R.id.session_parent).getBackground()).getColor());
        // The group takes the day's default stream icon (image 5), loaded over the blank placeholder.
        assertEquals(R.drawable.blank_schedule, shadowOf(((ImageView) row(list, 6).findViewById(R.id.session_cell_icon)).getDrawable()).getCreatedFromResId());

        // The group opens below itself, its sessions indented, and closes again.
        list.performItemClick(null, 6, 6);
        // Opening the group at row 6 adds two rows, taking the count from 8 to 10.
        assertEquals(10, list.getCount());
        // The indent is 8 dp converted to pixels for this device.
        assertEquals(AppFiles.dpToPx(8, root), ((ViewGroup.MarginLayoutParams) row(list, 7).findViewById(R.id.session_parent).getLayoutParams()).leftMargin);

        // A bookmark toggles and is stored; the session at the same time then shows it faded.
        list.setSelection(7);
        // Idling after setSelection lets the list lay out the chosen row before its view is looked
        // up.
        idle();
        // Child views count from the first visible position, so row 7 is found at 7 minus that
        // position.
        View bookmark = list.getChildAt(7 - list.getFirstVisiblePosition()).findViewById(R.id.session_cell_bookmark_view);
        bookmark.performClick();
        assertTrue(BookmarkStore.isBookmarked(root, new ContentItem(7, 22)));
        // The session at the same time shows the bookmark at alpha 128, about half of 255, and
        // still has its own click listener.
        assertEquals(128, ((ImageView) row(list, 8).findViewById(R.id.session_cell_bookmark)).getImageAlpha());
        assertTrue(row(list, 8).findViewById(R.id.session_cell_bookmark_view).hasOnClickListeners());
        bookmark.performClick();
        assertFalse(BookmarkStore.isBookmarked(root, new ContentItem(7, 22)));
        // A second tap on row 6 closes the group, so the count returns to 8.
        list.performItemClick(null, 6, 6);
        assertEquals(8, list.getCount());

        AppDatabase db = AppDatabase.getInstance(root);
        // Two more modules of this page type are opened. Each must show a database string, read
        // here by its number so the check follows the project's data.
        assertTrue(texts(open(root, 21, 99).getView()).contains(db.getString(6)));
        assertTrue(texts(open(root, 21, 2).getView()).contains(db.getString(133)));
    }

    @Test
    public void iconsFollowThePagesOption() throws Exception {
        AppDatabase db = AppDatabase.getInstance(openProject());
        SessionIconOption[] options = {SessionIconOption.TYPE, SessionIconOption.STREAM, SessionIconOption.FEATURESPEAKER};
        // Session 22/7's type, stream and speaker images, then 22/8 without a speaker, then a group.
        String[] icons = {db.getImage(506, 2, 1), db.getImage(505, 1, 1), db.getImage(26, 2, 1)};
        // Each option is tried on session 22/7 against its own expected image.
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], CellViewFactory.resolveIconFilename(new ContentItem(7, 22), db, options[i], "t.png", "s.png"));
        }
        // With no speaker, FEATURESPEAKER falls back to the first default name passed in.
        assertEquals("t.png", CellViewFactory.resolveIconFilename(new ContentItem(8, 22), db, SessionIconOption.FEATURESPEAKER, "t.png", "s.png"));
        // For the group, even TYPE gives the second default name.
        assertEquals("s.png", CellViewFactory.resolveIconFilename(new ContentItem(1, 23), db, SessionIconOption.TYPE, "t.png", "s.png"));
    }
}
