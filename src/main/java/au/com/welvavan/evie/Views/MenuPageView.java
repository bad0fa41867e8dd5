/*
 * Builds a three-by-three grid of menu cells once, in the constructor, and sets their badges each
 * time the page is attached. The constructor adds three equally weighted rows and fills each with
 * up to three inflated cells. It gives a cell's badge a new id so that showBadges can find it
 * later by that id. onAttachedToWindow walks every row and cell and applies the two public flags,
 * so the flags must be set before the page is attached, or they wait for the next attach.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.content.MenuItem;
import au.com.welvavan.evie.PhoneUI.MenuPagerAdapter;
import au.com.welvavan.holyrosary.R;

import java.util.ArrayList;

/**
 * One page of the phone menu: the items from start up to end in a grid of three rows of three,
 * each its icon and title; a tap opens the item. Alerts items (template 70) carry the alerts
 * badge and messages items (45, 46) the messages badge, shown as alertsVisible and
 * messagesVisible say when the page goes on screen.
 */
public class MenuPageView extends LinearLayout {
    /**
     * Read only in onAttachedToWindow, so a change shows the next time the page is attached to a
     * window.
     */
    public boolean alertsVisible;
    public boolean messagesVisible;

    public MenuPageView(Context context, ArrayList<MenuItem> items, int start, int end, final MenuPagerAdapter adapter) {
        super(context);
        setOrientation(VERTICAL);
        AppDatabase db = AppDatabase.getInstance(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Three rows are always added, even when fewer than nine items remain, so a short last
        // page keeps rows of the same height as a full one.
        for (int row = 0; row < 3; row++) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            rowView.setWeightSum(3);
            addView(rowView);
            for (int column = 0; column < 3; column++) {
                // Example: with start 9, row 1 and column 2 the index is 9 + 3 + 2 = 14. end is
                // exclusive, so with end 13 the slots for 13 to 17 stay empty.
                final int index = start + row * 3 + column;
                if (index >= end) {
                    // continue rather than break, so the loop still ends the row and the remaining
                    // rows are still added.
                    continue;
                }
                MenuItem item = items.get(index);
                View cell = inflater.inflate(R.layout.menu_page_item, rowView, false);
                ((TextView) cell.findViewById(R.id.menu_text)).setText(db.getTitle(item.displayItem, 1));
                // The icon's image name is field 130 of the display item, while the badge below
                // depends on the target item's type.
                BitmapLoader.loadImage(context, (ImageView) cell.findViewById(R.id.menu_icon), db.getString(item.displayItem, 130), false);
                int type = item.targetItem.getType();
                if (type == 70) {
                    // Renaming the badge's id is what marks it; badges left as menu_badge are
                    // never reached by showBadges.
                    cell.findViewById(R.id.menu_badge).setId(R.id.def_new_alerts);
                } else if (type == 45 || type == 46) {
                    cell.findViewById(R.id.menu_badge).setId(R.id.def_new_messages);
                }
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per cell and counts in the whole item list, not from
                        // this page's start.
                        adapter.openItem(index);
                    }
                });
                rowView.addView(cell);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showBadges(R.id.def_new_alerts, alertsVisible);
        showBadges(R.id.def_new_messages, messagesVisible);
    }

    /**
     * Looks in every cell, since any number of cells may carry the same badge id.
     */
    private void showBadges(int id, boolean visible) {
        for (int row = 0; row < getChildCount(); row++) {
            LinearLayout rowView = (LinearLayout) getChildAt(row);
            for (int i = 0; i < rowView.getChildCount(); i++) {
                View badge = rowView.getChildAt(i).findViewById(id);
                if (badge != null) {
                    // INVISIBLE rather than GONE keeps the badge's space, so the cell's layout
                    // does not shift.
                    badge.setVisibility(visible ? VISIBLE : INVISIBLE);
                }
            }
        }
    }
}
