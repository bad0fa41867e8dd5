package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.ScheduleSectionBuilder;
import au.com.welvavan.evie.Core.SectionPagerAdapter;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.PageEntry;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.queries.ViewModelQuery;
import au.com.welvavan.holyrosary.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The page type 300: the layout's dated items (its view-model queries) in month tabs, from this
 * month through twelve more, a list each (cells of the layout's page style, 300 or 301). The tab
 * header lies over the lists, which start with a spacer as tall as it, and follows the shown
 * list's scroll; a tap on a row opens its item.
 */
public class Page300 extends CorePage {
    ViewPager pager;
    View header;
    LinearLayout tabs;

    @Override
    public void onLayoutCreated(RelativeLayout rl) {
        Context context = getHostContext();
        final AppDatabase db = AppDatabase.getInstance(context);
        ArrayList<ContentItem> items = new ArrayList<>();
        // Null queries give no items, and so empty month lists.
        if (layout.viewModelQueries != null) {
            for (ViewModelQuery query : layout.viewModelQueries) {
                items.addAll(db.getItems(query.templateId, query.moduleId));
            }
        }
        // In date order: by their start dates (field 102).
        Collections.sort(items, (a, b) -> db.getString(a, 102).compareTo(db.getString(b, 102)));
        ArrayList<PageEntry> months = ScheduleSectionBuilder.buildMonthSections(context, items);

        View page = LayoutInflater.from(context).inflate(R.layout.month_tabs_page, rl, false);
        pager = page.findViewById(R.id.month_pager);
        header = page.findViewById(R.id.month_header);
        tabs = page.findViewById(R.id.month_tabs);
        // A tapped row opens its item with no arguments.
        final SectionPagerAdapter adapter = new SectionPagerAdapter(context, layout, months) {
            @Override
            public void onAction(int groupId, int itemId) {
                Page300.this.onAction(groupId, itemId, null);
            }

            @Override
            public void onHeaderOffset(int offset, int position) {
                // Every list reports its scroll, but only the shown one moves the header.
                if (position == pager.getCurrentItem()) {
                    header.setTranslationY(offset);
                }
            }
        };
        pager.setAdapter(adapter);
        for (int i = 0; i < months.size(); i++) {
            TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.month_tab, tabs, false);
            tab.setText(months.get(i).title);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab);
        }
        // Marks tab 0 to match the pager's starting page.
        selectTab(0);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // The new list's offset is unknown until it scrolls, so the header is reset to 0.
                header.setTranslationY(0);
            }
        });
        // The lists' spacers take the header's height once it is laid out.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Early layout passes can report height 0. The listener waits for a real height,
                // then stops listening.
                if (header.getHeight() > 0) {
                    header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adapter.applyHeaderHeight(header.getHeight());
                }
            }
        });
        // This replaces rl's content, and super is not called, so the layout's own elements are
        // not built. layout must be non-null here.
        showPageView(page);
    }

    void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
    }
}
