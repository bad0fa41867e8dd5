/*
 * Exercises the phone menu of the installed projects. This covers its paged tiles, icons, page
 * indicator, banner and shadow; opening items by index or tap; the settings bar and its options;
 * unseen badges and refresh; changing event or language; and the weather text of the tablet menu.
 * Each test opens a project with openProject and reaches the menu fragment through its
 * "MenuFragment" tag. Most steps end with idle so that posted work finishes before the checks.
 */
package au.com.welvavan.evie.PhoneUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.fragments.ModuleHost;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.AppSession;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemLoader;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.evie.Models.content.MenuItem;
import au.com.welvavan.evie.TabletUI.TabletRootView;
import au.com.welvavan.evie.Views.MenuPageView;
import au.com.welvavan.holyrosary.R;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneMenuTest extends AppTest {
    /**
     * The tablet weather helper below finds its menu fragment under the same tag.
     */
    private static PhoneMenuFragment menu(FragmentActivity root) {
        return (PhoneMenuFragment) root.getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }

    /**
     * Clicks the activity's view by id, then lets the looper run so the click's effects are
     * visible.
     */
    private static void tap(FragmentActivity root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    @Test
    public void menuShowsNineItemsAPageWithIndicatorBannerAndShadow() throws Exception {
        FragmentActivity root = openProject("ROSARY", 0, "RosaryCode");
        ViewPager pager = root.findViewById(R.id.pm_pager);
        // The ROSARY menu fills two pages, nine items on the first and the rest on the second. The
        // test takes the pager's last child as the first page.
        assertEquals(2, pager.getAdapter().getCount());
        MenuPageView first = (MenuPageView) pager.getChildAt(pager.getChildCount() - 1);
        assertEquals(Arrays.asList("Program", "Speakers", "Rooms", "Welcome", "Weather", "Live poll", "Achievements", "Prayer booklet", "Settings"), texts(first));
        // Each tile shows its item's icon (field 130).
        ImageView icon = first.findViewById(R.id.menu_icon);
        // Waits up to 100 rounds until the icon loads, each round 50 ms of real time plus 250 ms
        // of looper time. That is at most about 5 s and 25 s; the check after the loop fails if
        // the icon never arrives.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            // Picasso hands its loaded images on after a delay of the app's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(icon.getDrawable());
        assertNotNull(root.findViewById(R.id.def_page_indicator));
        assertNotNull(root.findViewById(R.id.def_banner));
        ViewGroup background = (ViewGroup) pager.getParent();
        View shadow = background.getChildAt(background.getChildCount() - 1);
        // The shadow's height is a third of 10 dp in pixels, using integer division; at density
        // 1.0, 10 px / 3 gives 3.
        assertEquals(AppFiles.dpToPx(10, root) / 3, shadow.getLayoutParams().height);
    }

    @Test
    public void tapOpensTheItemsModuleAndBadItemsShowTheError() throws Exception {
        FragmentActivity root = openProject("ROSARY", 0, "RosaryCode");
        PhoneMenuFragment menu = menu(root);
        MenuPagerAdapter adapter = (MenuPagerAdapter) menu.pager.getAdapter();
        // Index 99 lies past the item list, so openItem shows the error toast instead of throwing.
        adapter.openItem(99);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        // The second page starts with items 9 to 11: News, Messages.
        ViewGroup second = (ViewGroup) menu.pager.getChildAt(0);
        ((ViewGroup) second.getChildAt(0)).getChildAt(2).performClick();
        idle();
        // The third tile in the first row of the second page opens module 1 of template 46.
        ModuleHost shown = (ModuleHost) ((PhoneRootView) root).getTopFragment();
        assertEquals(46, shown.currentItem.getTemplateId());
        assertEquals(1, shown.moduleId);

        // A type 9 target opens the menu item of that id.
        menu.menuItems.add(new MenuItem(new ContentItem(4, 9), new ContentItem(4, 9)));
        // Opening it puts template 9, module 4 first in the saved module history.
        adapter.openItem(menu.menuItems.size() - 1);
        idle();
        assertTrue(AppFiles.loadString(root, "KEY_MODULE_HISTORY").startsWith("[{\"template\":9,\"module\":4}"));

        // Two back presses leave the opened modules and return to the menu fragment, which must be
        // visible again.
        root.onBackPressed();
        idle();
        root.onBackPressed();
        idle();
        assertTrue(((PhoneRootView) root).getTopFragment() instanceof PhoneMenuFragment);
        assertEquals(View.VISIBLE, menu.getView().getVisibility());
    }

    @Test
    public void everyTileAndTheBannerOpen() throws Exception {
        FragmentActivity root = openProject("ROSARY", 0, "RosaryCode");
        // A user is saved first. Every item is then opened by index, and none may show a toast.
        AppSession.saveUser(root, "mary@example.org");
        PhoneMenuFragment menu = menu(root);
        // The sponsor's link, given without a scheme, opens as a web address.
        tap(root, R.id.def_banner);
        assertEquals("http://www.example.org/bookshop", shadowOf(root).getNextStartedActivity().getDataString());
        ShadowToast.reset();
        for (int i = 0; i < menu.menuItems.size(); i++) {
            ((MenuPagerAdapter) menu.pager.getAdapter()).openItem(i);
            idle();
            assertNull(ShadowToast.getLatestToast());
        }
        // The fragment left on top after the loop shows the welcome page's text.
        assertTrue(texts(((PhoneRootView) root).getTopFragment().getView()).contains("Welcome from Fr Thomas"));
    }

    @Test
    public void settingsBarSlidesAndSpinsWithItsOptions() throws Exception {
        FragmentActivity root = openProject("ROSARY", 0, "RosaryCode");
        View bar = root.findViewById(R.id.pm_settings_bar);
        // Both animations are checked before idle, while they are still attached to the bar and
        // the button.
        root.findViewById(R.id.pm_settings).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(bar.getAnimation());
        assertNotNull(root.findViewById(R.id.pm_settings).getAnimation());
        idle();
        // Build type 1 keeps the project (no Change event); option 4 offers the language.
        assertEquals(Arrays.asList("About", "Change language", "Refresh content"), texts(bar));

        tap(root, R.id.pm_settings_about);
        assertEquals("About", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        // Cancel hides the bar as INVISIBLE, not GONE.
        tap(root, R.id.pm_cancel);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void badgesShowWhileUnseenAndRefreshReloadsMenuAndBadges() throws Exception {
        FragmentActivity root = openProject("ROSARY", 0, "RosaryCode");
        ViewPager pager = root.findViewById(R.id.pm_pager);
        // The alert and message badges show while items of templates 518 and 46 are unseen.
        assertEquals(View.VISIBLE, pager.findViewById(R.id.def_new_alerts).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.def_new_messages).getVisibility());

        AppDatabase db = AppDatabase.getInstance(root);
        // Marking every item of both templates as seen and saving its state clears both badges.
        for (int template : new int[] {518, 46}) {
            for (ContentItem item : db.getItems(template, 0)) {
                ItemState state = ItemLoader.getState(root, item);
                state.seen = true;
                state.save(root);
            }
        }
        // Refresh rebuilds the menu from the trimmed fields table, giving 13 items, and recomputes
        // the badges.
        db.getWritableDatabase().execSQL("DELETE FROM fields WHERE template = 9 AND module > 9");
        tap(root, R.id.pm_settings_refresh);
        assertEquals(13, menu(root).menuItems.size());
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.def_new_alerts).getVisibility());
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.def_new_messages).getVisibility());
    }

    @Test
    public void changeEventClearsTheProjectAndLanguageStartsAgain() throws Exception {
        // Opening FEAST with -1 shows no banner and hides the language option as GONE. Change
        // event empties the project id, starts the Loader and finishes the menu activity.
        FragmentActivity root = openProject("FEAST", -1, "FeastCode");
        assertNull(root.findViewById(R.id.def_banner));
        assertEquals(View.GONE, root.findViewById(R.id.pm_settings_language).getVisibility());
        tap(root, R.id.pm_settings_change);
        assertEquals("", AppFiles.loadString(root, "KEY_PROJECT_ID"));
        assertEquals(Loader.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertTrue(root.isFinishing());

        // Change language resets the language to 0 but keeps the project id. The loader that
        // follows lists two choices.
        root = openProject("ROSARY", 0, "RosaryCode");
        tap(root, R.id.pm_settings_language);
        assertEquals(0, AppFiles.readInt(root, "KEY_LANGUAGE"));
        assertEquals("E100", AppFiles.loadString(root, "KEY_PROJECT_ID"));
        Activity loader = follow(root);
        assertEquals(2, ((ListView) loader.findViewById(R.id.loader_list)).getCount());
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void weatherMenuShowsTheTemperatureInCelsiusOrTheError() throws Exception {
        WeatherFragment feast = weather(openProject("FEAST", -1, "FeastCode"));
        assertEquals("Weather at St Joseph's 26°C - scattered clouds", feast.weatherView.getText().toString());
        feast.changeEvent();
        WeatherFragment weather = weather(openProject("ROSARY", 0, "RosaryCode"));
        assertEquals("Weather in Sydney 22°C - clear sky", weather.weatherView.getText().toString());

        // A temperature of 250 with an empty weather list is shown as unavailable rather than as a
        // number.
        new WeatherCallback(weather, "").onResponse(new JSONObject("{\"main\": {\"temp\": 250}, \"weather\": []}"));
        assertEquals("Weather unavailable", weather.weatherView.getText().toString());
    }

    /** The weather menu of the project's tablet root. */
    private static WeatherFragment weather(FragmentActivity root) {
        // Field 6 of template 1, module 1 is written before the tablet activity is built, so that
        // the activity reads the new value during setup.
        AppDatabase.getInstance(root).getWritableDatabase().execSQL("UPDATE fields SET value = '100' WHERE template = 1 AND module = 1 AND field = 6");
        FragmentActivity tablet = Robolectric.buildActivity(TabletRootView.class).setup().get();
        idle();
        return (WeatherFragment) tablet.getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }
}
