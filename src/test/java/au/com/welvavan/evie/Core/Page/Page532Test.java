package au.com.welvavan.evie.Core.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.bookmarks.BookmarkStore;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemLoader;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.holyrosary.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Page532Test extends OpenedProject {
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static Bitmap bitmap(View row, int id) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void scheduleShowsSessionsWithTheirMarksAndGroups() throws Exception {
        BaseActivity root = openProject();
        ItemState scanned = ItemLoader.getState(root, new ContentItem(1, 22));
        scanned.scanned = true;
        scanned.save(root);
        ListView list = (ListView) ((ViewGroup) open(root, 21, 1).getView().findViewById(R.id.core_page_content)).getChildAt(0);
        assertEquals(8, list.getCount());

        // 22/1: time, room, speaker, stream label and icon background in the stream's colour.
        View first = row(list, 0);
        assertEquals("Opening prayer", text(first, R.id.session_cell_title));
        assertEquals("09:00 - 10:00", text(first, R.id.session_cell_time));
        assertEquals("Main nave", text(first, R.id.session_cell_room));
        assertEquals("Fr Thomas Reilly", text(first, R.id.session_cell_speaker));
        assertEquals("Prayer", text(first, R.id.session_cell_stream));
        int prayer = Color.parseColor("#336699");
        assertEquals(prayer, ((GradientDrawable) first.findViewById(R.id.session_cell_icon_background).getBackground()).getColor().getDefaultColor());
        assertNotSame(bitmap(first, R.id.session_cell_scanned), bitmap(row(list, 1), R.id.session_cell_scanned));
        assertSame(bitmap(row(list, 2), R.id.session_cell_scanned), bitmap(row(list, 1), R.id.session_cell_scanned));

        // The break (display type 3) is painted in its type's colour and has no room.
        View tea = row(list, 5);
        assertEquals("Tea break", text(tea, R.id.session_cell_title));
        assertEquals(Color.parseColor("#8B5A2B"), ((ColorDrawable) tea.findViewById(R.id.session_parent).getBackground()).getColor());

        // The group opens below itself, its sessions indented, and closes again.
        View group = row(list, 6);
        assertEquals("Choose one", text(group, R.id.session_cell_subtitle));
        list.performItemClick(group, 6, 6);
        assertEquals(10, list.getCount());
        View sorrowful = row(list, 7);
        assertEquals("Sorrowful mysteries", text(sorrowful, R.id.session_cell_title));
        assertEquals(AppFiles.dpToPx(8, root), ((ViewGroup.MarginLayoutParams) sorrowful.findViewById(R.id.session_parent).getLayoutParams()).leftMargin);

        // A bookmark toggles and is stored; the session at the same time then shows it faded.
        list.setSelection(7);
        idle();
        View bookmark = list.getChildAt(7 - list.getFirstVisiblePosition()).findViewById(R.id.session_cell_bookmark_view);
        bookmark.performClick();
        assertTrue(BookmarkStore.isBookmarked(root, new ContentItem(7, 22)));
        assertEquals(128, ((ImageView) row(list, 8).findViewById(R.id.session_cell_bookmark)).getImageAlpha());
        bookmark.performClick();
        assertFalse(BookmarkStore.isBookmarked(root, new ContentItem(7, 22)));
        assertEquals(255, ((ImageView) row(list, 8).findViewById(R.id.session_cell_bookmark)).getImageAlpha());
        list.performItemClick(row(list, 6), 6, 6);
        assertEquals(8, list.getCount());

        List<String> unable = texts(open(root, 21, 99).getView());
        assertTrue(unable.contains(AppDatabase.getInstance(root).getString(6)));
        assertTrue(texts(open(root, 21, 2).getView()).contains(AppDatabase.getInstance(root).getString(133)));
    }
}
