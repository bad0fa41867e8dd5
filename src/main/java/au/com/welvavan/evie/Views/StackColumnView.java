package au.com.welvavan.evie.Views;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.welvavan.holyrosary.R;

import java.util.ArrayList;

/**
 * The pages beside a tablet's menu column, as a stack: the page at depth d (1 for a page opened
 * from the menu) is shown in the column with id FIRST_COLUMN_ID + d - 1, over the columns before
 * it. Back takes the top page off.
 */
public class StackColumnView extends FrameLayout {
    /**
     * The column at depth index i, counted from 0, has id FIRST_COLUMN_ID + i.
     */
    public static final int FIRST_COLUMN_ID = 1000;

    private final FragmentManager fragmentManager;
    private final int menuWidth;
    /**
     * columns and pages always have the same length. A column that is opened but not yet pushed
     * holds null in pages.
     */
    private final ArrayList<FrameLayout> columns = new ArrayList<>();
    private final ArrayList<Fragment> pages = new ArrayList<>();
    private StackColumnListener listener;

    public StackColumnView(Context context, FragmentManager fragmentManager, int menuWidth) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.menuWidth = menuWidth;
        setId(R.id.def_stack_column);
    }

    public void setStackColumnViewListener(StackColumnListener listener) {
        this.listener = listener;
    }

    /**
     * Makes room for a page opened from stack position p: the pages deeper than p go, and the id
     * of the column that the page goes into is returned.
     */
    public int openColumn(int position) {
        // Example: with columns 1000, 1001 and 1002, openColumn(1) removes 1002 and returns 1001,
        // which still holds its page. openColumn(2) keeps all three and returns 1002, and
        // openColumn(3) adds 1003.
        while (columns.size() > position + 1) {
            removeTop();
        }
        // Only one column is added per call, so the id returned is FIRST_COLUMN_ID + position only
        // while position is at most the column count.
        if (columns.size() <= position) {
            FrameLayout column = new FrameLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Every column starts right of the menu and fills the rest, so all columns overlap;
            // showTopOnly decides which one is seen.
            params.leftMargin = menuWidth;
            column.setLayoutParams(params);
            column.setId(FIRST_COLUMN_ID + columns.size());
            columns.add(column);
            pages.add(null);
            addView(column);
        }
        return FIRST_COLUMN_ID + columns.size() - 1;
    }

    /**
     * Records the page just put into the top column (the one openColumn gave; contentPosition
     * when that is the first) and shows it over the others.
     */
    public void push(Fragment fragment, boolean contentPosition) {
        // openColumn must run first. On an empty stack the index is -1 and set throws.
        pages.set(pages.size() - 1, fragment);
        showTopOnly();
    }

    public Fragment getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** Shows the fragment as the only page, or no page when it is null. */
    public void setRoot(Fragment fragment) {
        while (!columns.isEmpty()) {
            removeTop();
        }
        if (fragment == null) {
            // The listener must be set before the stack can empty, here or in pop.
            listener.onStackReset();
            return;
        }
        fragmentManager.beginTransaction().add(openColumn(0), fragment).commit();
        push(fragment, true);
    }

    /** Takes the top page off; false when there is none. */
    public boolean pop() {
        if (columns.isEmpty()) {
            return false;
        }
        removeTop();
        showTopOnly();
        if (columns.isEmpty()) {
            listener.onStackReset();
        }
        return true;
    }

    private void removeTop() {
        int top = columns.size() - 1;
        Fragment page = pages.remove(top);
        if (page != null) {
            // Only a pushed page has a fragment to remove.
            fragmentManager.beginTransaction().remove(page).commit();
        }
        removeView(columns.remove(top));
    }

    private void showTopOnly() {
        for (int i = 0; i < columns.size(); i++) {
            // INVISIBLE, not GONE, keeps the lower columns laid out underneath the top one.
            columns.get(i).setVisibility(i == columns.size() - 1 ? VISIBLE : INVISIBLE);
        }
    }
}
