package au.com.welvavan.evie.Views.TableCells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ItemListAdapter;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.holyrosary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellViewFactoryTest extends AppTest {
    /**
     * Type 301 cells are bound to module items of template 101; all other types use template 22.
     * tracking shows the tracking mark; tracked picks its on or off icon.
     */
    private static View cell(int type, int module, boolean tracking, boolean tracked) {
        return CellViewFactory.bindListCell(RuntimeEnvironment.getApplication(), new ContentItem(module, type == 301 ? 101 : 22), type, 16,
                tracking, tracked, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(View cell, int id) {
        TextView view = cell.findViewById(id);
        // Returns null for a hidden view, so assertNull means the field is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static String subtitle(int type, int module) {
        return text(cell(type, module, false, false), R.id.list_subtitle);
    }

    private static int image(View cell, int id) {
        // Gives the drawable resource the image came from.
        return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void everyListDisplayTypeShowsItsFields() throws Exception {
        openProject();
        View thumb = cell(102, 1, true, true);
        assertEquals(R.drawable.icon_tracking, image(thumb, R.id.list_tracking));
        assertEquals(R.drawable.icon_tracking_off, image(cell(100, 1, true, false), R.id.list_tracking));
        assertEquals("Gathering and welcome", subtitle(100, 1));
        // Type 103 hides the subtitle.
        assertNull(subtitle(103, 1));
        assertEquals("Gathering and welcome", text(cell(110, 1, false, false), R.id.list_details));
        // A type 199 cell is itself the TextView showing the title.
        assertEquals("Opening prayer", ((TextView) cell(199, 1, false, false)).getText().toString());

        View dated = cell(300, 1, false, false);
        assertEquals("Fr Thomas Reilly\nGathering and welcome\n09:00 - 10:00", text(dated, R.id.list_subtitle));
        // The spoken description uses "Until" where the visible text has a dash.
        assertEquals("Fr Thomas Reilly\nGathering and welcome\n09:00 Until 10:00", dated.findViewById(R.id.list_subtitle).getContentDescription().toString());
        // Type 301 shows the date range of a template 101 item.
        assertEquals("25 - 26 Dec 2026", subtitle(301, 1));
        assertEquals("Christmas Eve\n09:00 - 10:00", subtitle(310, 1));
        assertEquals("24 Dec 2026", subtitle(207, 9));
        assertEquals("24 Dec 2026, 23:30", text(cell(205, 9, false, false), R.id.list_right));
        View large = cell(206, 9, false, false);
        assertEquals("24 Dec 2026, 23:30", text(large, R.id.list_subtitle));
        // Compared with zero delta, so the ratio must be exactly 0.55.
        assertEquals(0.55f, ((ScalableImageView) large.findViewById(R.id.list_image)).ratio, 0);
        // Type 302 yields no cell at all.
        assertNull(cell(302, 1, false, false));

        View bullet = cell(400, 1, false, false);
        assertEquals("Q", text(bullet, R.id.generic_bulletpoint_left));
        assertEquals(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getColor(11),
                ((TextView) bullet.findViewById(R.id.generic_bulletpoint_left)).getCurrentTextColor());
        assertNull(subtitle(203, 1));
    }

    @Test
    public void statusMarksShowOnceAMapIsGiven() throws Exception {
        openProject();
        PageTemplate template = new PageTemplate();
        template.pageStyle = 100;
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        ItemListAdapter adapter = new ItemListAdapter(list.getContext(), template, new ArrayList<>(Arrays.asList(new ContentItem(1, 22), new ContentItem(2, 22))));
        // Without a status map, rows have no tracking view.
        assertNull(adapter.getView(0, null, list).findViewById(R.id.list_tracking));

        HashMap<Integer, ItemState> statuses = new HashMap<>();
        statuses.put(1, new ItemState());
        statuses.get(1).checked = true;
        adapter.setStatuses(statuses);
        // A checked status shows the on icon. A module missing from the map shows the off icon.
        assertEquals(R.drawable.icon_tracking, image(adapter.getView(0, null, list), R.id.list_tracking));
        assertEquals(R.drawable.icon_tracking_off, image(adapter.getView(1, null, list), R.id.list_tracking));
        // Clearing the map keeps the tracking view but shows every row as off.
        adapter.setStatuses(null);
        assertEquals(R.drawable.icon_tracking_off, image(adapter.getView(0, null, list), R.id.list_tracking));
    }
}
