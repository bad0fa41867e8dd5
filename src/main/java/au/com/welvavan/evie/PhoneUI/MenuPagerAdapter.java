/*
 * Splits the fragment's menuItems list into pages of up to nine entries and builds one
 * MenuPageView per page for the ViewPager. Item taps come back through openItem, which sends the
 * item to the fragment to open. The alert and message badge flags are stored here so that pages
 * built later copy them, and the setters also update the badge views already in the pager.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.content.MenuItem;
import au.com.welvavan.evie.Views.MenuPageView;
import au.com.welvavan.holyrosary.R;

public class MenuPagerAdapter extends PagerAdapter
{
    /**
     * Gives the list, pager and context; menuItems is read at each call, so page counts follow the
     * list's current contents.
     */
    final PhoneMenuFragment menuFragment;

    /**
     * Copied into each page when it is built, so a page made after a setter call shows the latest
     * badge state.
     */
    boolean alertsVisible = false;
    boolean messagesVisible = false;

    public MenuPagerAdapter(PhoneMenuFragment menuFragment)
    {
        this.menuFragment = menuFragment;
    }

    public String getTitle()
    {
        return menuFragment.getTitle();
    }

    /**
     * The index is absolute into menuItems, not relative to the page. Any exception while looking
     * up or opening the item, such as an out-of-range index, shows a long toast with database
     * string 301 instead.
     */
    public void openItem(int index)
    {
        AppDatabase db = AppDatabase.getInstance(menuFragment.getAppContext());
        try
        {
            MenuItem menuItem = menuFragment.menuItems.get(index);
            // Type 9 is opened by id alone; every other type passes both type and id.
            if (menuItem.targetItem.getType() == 9) {
                menuFragment.openMenuItemById(menuItem.targetItem.getId());
            } else {
                menuFragment.openMenuItem(menuItem.targetItem.getType(), menuItem.targetItem.getId());
            }
        }
        catch (Exception e)
        {
            Toast toast = Toast.makeText(menuFragment.getAppContext(), db.getString(301), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void setAlertsVisible(boolean alertsVisible)
    {
        this.alertsVisible = alertsVisible;
        // Finds the first matching view among the pager's current children; INVISIBLE hides the
        // badge but keeps its layout space.
        View sentUnread = menuFragment.pager.findViewById(R.id.def_new_alerts);
        if (sentUnread != null)
        {
            sentUnread.setVisibility(alertsVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setMessagesVisible(boolean messagesVisible)
    {
        this.messagesVisible = messagesVisible;
        View sentUnread = menuFragment.pager.findViewById(R.id.def_new_messages);
        if (sentUnread != null)
        {
            sentUnread.setVisibility(messagesVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /* PagerAdapter methods */

    @Override
    public Object instantiateItem(View container, int position)
    {
        // For example, with 20 items, position 2 starts at 18 and ends at 27, which is clamped to
        // 20, so the last page holds 2 items.
        int startPos = position * 9;
        int endPos = startPos + 9;
        if (endPos > menuFragment.menuItems.size())
            endPos = menuFragment.menuItems.size();
        MenuPageView pageHost = new MenuPageView(menuFragment.getAppContext(), menuFragment.menuItems, startPos, endPos, this);
        pageHost.alertsVisible = this.alertsVisible;
        pageHost.messagesVisible = this.messagesVisible;

        ((ViewPager) container).addView(pageHost, 0);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return pageHost;
    }

    @Override
    public int getCount()
    {
        // Rounds up: 18 items give 2 pages, 20 items give 2 + 1 = 3 pages, and an empty list gives
        // 0.
        int pages = menuFragment.menuItems.size() / 9;
        if (menuFragment.menuItems.size() % 9 != 0)
            pages++;
        return pages;
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
