package au.com.welvavan.evie.Core.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.BasePage;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.holyrosary.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Page300Test extends OpenedProject {
    private static String month(int ahead) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, ahead);
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime());
    }

    @Test
    public void monthTabsListDatedItemsFromTodayAndOpenThem() throws Exception {
        BaseActivity root = openProject();
        Fragment page = open(root, 100, 1);
        View view = page.getView();
        List<String> tabs = texts(view.findViewById(R.id.month_tabs));
        // Items today, in a month and in three months; none in two months or past the twelfth.
        assertEquals(month(0), tabs.get(0));
        assertTrue(tabs.contains(month(1)) && tabs.contains(month(3)));
        assertFalse(tabs.contains(month(2)) || tabs.contains(month(13)));

        ViewPager pager = view.findViewById(R.id.month_pager);
        ListView list = pager.findViewWithTag(0);
        List<String> rows = texts(list);
        assertTrue(rows.contains("Feast day Mass"));
        assertFalse(rows.contains("Advent retreat"));

        // The spacer is as tall as the header, which follows the list's scroll.
        View header = view.findViewById(R.id.month_header);
        assertTrue(header.getHeight() > 0);
        assertEquals(header.getHeight(), list.getChildAt(0).getHeight());
        ((AbsListView.OnScrollListener) pager.getAdapter()).onScroll(list, 1, 2, 3);
        assertEquals(-header.getHeight(), header.getTranslationY(), 0);

        ContentItem first = (ContentItem) list.getAdapter().getItem(1);
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        assertEquals(first, ((BasePage) root.getTopFragment()).currentItem);
    }
}
