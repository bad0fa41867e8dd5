/*
 * Pages a ViewPager through a list of PageEntry pages, each shown as a ListView backed by an
 * ItemListAdapter over that page's items. The same pages list is read by ItemClickListener at tap
 * time, so taps always index the current items. The header height may arrive before or after lists
 * are created: early lists get it at once, and later ones are resized from the queue in
 * applyHeaderHeight. Subclasses define what a tap and a header offset mean by implementing
 * onAction and onHeaderOffset.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.PageEntry;
import au.com.welvavan.evie.Views.DividerDrawable;
import au.com.welvavan.holyrosary.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds one ListView per page, each with a header spacer as tall as the shared header, and
 * reports scroll offsets through onHeaderOffset.
 */
public abstract class SectionPagerAdapter extends PagerAdapter implements AbsListView.OnScrollListener, PagerScrollCallback {
    AppDatabase database;
    ArrayList<PageEntry> pages;
    Context context;
    PageTemplate template;
    /**
     * Only the first list this adapter creates gets the entry layout animation.
     */
    boolean animateFirst = true;
    private int headerHeight = 0;
    // Header spacers of lists created before the header height was known; resized once it arrives.
    private ArrayList<View> headerViews;

    public SectionPagerAdapter(Context context, PageTemplate template, ArrayList<PageEntry> pages) {
        this.pages = pages;
        this.context = context;
        this.template = template;
        this.database = AppDatabase.getInstance(context);
    }

    @Override
    public void applyHeaderHeight(int newHeight) {
        // Stored so that lists created later get this height directly and skip the queue.
        this.headerHeight = newHeight;
        if (this.headerViews != null) {
            Iterator<View> it = this.headerViews.iterator();
            while (it.hasNext()) {
                // The header spacer added in instantiateItem, whether or not its list is laid out.
                View header = it.next();
                ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
                layoutParams.height = newHeight;
                header.setLayoutParams(layoutParams);
            }
            // The queue is emptied after one pass; later spacers use headerHeight, or start a new
            // queue if the height is still 0.
            this.headerViews.clear();
            this.headerViews = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is reported while the list has no laid-out rows.
        if (view.getChildCount() != 0) {
            // Once the header row has scrolled out of view, the offset stays at minus the header
            // height; otherwise it is the header's top, for example -50 after scrolling 50 px into
            // a 200 px header.
            if (firstVisibleItem > 0) {
                // The page position stored as the tag in instantiateItem tells the subclass which
                // page scrolled.
                onHeaderOffset(-this.headerHeight, (Integer) view.getTag());
            } else {
                onHeaderOffset(view.getChildAt(0).getTop(), (Integer) view.getTag());
            }
        }
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        ListView list = new ListView(this.context);
        list.setDivider(new DividerDrawable(AppFiles.toPixels(92, this.context)));
        list.setDividerHeight(AppFiles.toPixels(1, this.context));
        list.setBackgroundColor(Color.WHITE);
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setDrawSelectorOnTop(true);
        list.setOnScrollListener(this);
        list.setTag(position);
        View headerView = new View(this.context);
        // Height is 0 until applyHeaderHeight runs; such spacers are queued below to be resized.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.headerHeight));
        list.addHeaderView(headerView);
        list.setAdapter(new ItemListAdapter(this.context, this.template, this.pages.get(position).items));
        // ItemClickListener subtracts one for this header before it indexes the page's items.
        list.setOnItemClickListener(new ItemClickListener(this, position));
        ((ViewPager) collection).addView(list, 0);
        if (this.headerHeight == 0) {
            if (this.headerViews == null) {
                this.headerViews = new ArrayList<>();
            }
            this.headerViews.add(headerView);
        }
        if (this.animateFirst) {
            list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this.context, R.anim.table_layout));
            this.animateFirst = false;
        }
        return list;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ListView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // One page per PageEntry in the list given at construction.
        return this.pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pages.get(position).title;
    }

    /**
     * Called by ItemClickListener with the tapped item's group id and id.
     */
    public abstract void onAction(int groupId, int itemId);

    /**
     * Receives the offset computed in onScroll and the position of the page that scrolled.
     */
    public abstract void onHeaderOffset(int offset, int position);
}
