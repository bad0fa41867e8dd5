package au.com.welvavan.evie.Core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.SessionUtils;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemLoader;
import au.com.welvavan.evie.Models.content.MenuItem;
import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.holyrosary.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A project's menu: the items of template 9, each opening the module its fields 3 (template) and
 * 4 (module) name, the sponsor banner of item (6, sponsorId) and the settings that change or
 * reload the project. Subclasses lay the menu out.
 */
public abstract class BaseFragment extends Fragment {
    public ArrayList<MenuItem> menuItems = new ArrayList<>();
    /** The template 6 item whose image is the menu's banner (field 7 of the project), 0 for none. */
    protected int sponsorId;
    private boolean contentVisible = true;

    public Context getAppContext() {
        // This is only valid while the fragment is attached, because getActivity() is null
        // otherwise.
        return getActivity().getApplicationContext();
    }

    public Context getHostContext() {
        return getActivity();
    }

    /** The project's title. */
    public String getTitle() {
        // Field 1 of the project item (1, 1).
        return AppDatabase.getInstance(getAppContext()).getString(1, 1, 1);
    }

    /** The title of the submenu entry, item (9, 2). */
    public String getSubmenuTitle() {
        return AppDatabase.getInstance(getAppContext()).getString(9, 2, 1);
    }

    protected void initViews() {
        loadMenu();
    }

    protected void loadMenu() {
        AppDatabase db = AppDatabase.getInstance(getAppContext());
        // A new list replaces the old one; it is not cleared. Anything still holding the old list
        // keeps the old items.
        menuItems = new ArrayList<>();
        for (ContentItem entry : db.getItems(9, 0)) {
            // Field 4 is the module and field 3 the template, and ContentItem takes (module,
            // template). For example, an entry with field 3 = 12 and field 4 = 40 opens
            // ContentItem(40, 12).
            menuItems.add(new MenuItem(new ContentItem(db.getInt(entry, 4), db.getInt(entry, 3)), entry));
        }
        sponsorId = db.getInt(1, 1, 7);
    }

    protected void onContentReady() {
        onMenuCreated();
    }

    protected void onMenuCreated() {
        refreshIndicators(true, true);
    }

    protected void reloadPages() {
        loadMenu();
    }

    protected void reloadMenu() {
        reloadPages();
    }

    /** Hides the menu, or shows it again (fading in when animate). */
    protected void setContentVisible(boolean visible, boolean animate) {
        // The flag is stored even when there is no view yet, so onViewCreated can apply it once
        // the view exists.
        contentVisible = visible;
        View view = getView();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible && animate) {
                view.startAnimation(AnimationUtils.loadAnimation(getAppContext(), android.R.anim.fade_in));
            }
        }
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Brings a view created later into line with the last setContentVisible call.
        view.setVisibility(contentVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A menu shown again after the pages over it were closed fades in with fresh badges.
        if (!contentVisible) {
            setContentVisible(true, true);
            refreshIndicators(true, true);
        }
    }

    /**
     * Alerts are the notifications (template 518), messages the items of templates 45 and 46: a
     * badge shows while one of its items has not been seen.
     */
    protected void refreshIndicators(boolean alerts, boolean messages) {
        if (alerts) {
            setAlertsVisible(hasUnseen(518));
        }
        if (messages) {
            setMessagesVisible(hasUnseen(45) || hasUnseen(46));
        }
    }

    private boolean hasUnseen(int template) {
        // Every call reads the whole template, stopping at the first unseen item.
        for (ContentItem item : AppDatabase.getInstance(getAppContext()).getItems(template, 0)) {
            if (!ItemLoader.getState(getAppContext(), item).seen) {
                return true;
            }
        }
        return false;
    }

    protected void setAlertsVisible(boolean alertsVisible) {
        updateAlertIcons(alertsVisible);
    }

    protected void setMessagesVisible(boolean messagesVisible) {
        updateMessageIcons(messagesVisible);
    }

    /**
     * This hook and the next are for subclasses to override; here they do nothing.
     */
    protected void updateAlertIcons(boolean hasAlerts) {
    }

    protected void updateMessageIcons(boolean hasMessages) {
    }

    public void openMenuItem(int template, int module) {
        // The activity must be a ContentHost, otherwise the cast throws.
        PageNavigator.checkAndOpenModule(getHostContext(), (ContentHost) getActivity(), template, module, null, null, 0, 0);
    }

    /** Opens the menu item (9, id). */
    public void openMenuItemById(int id) {
        openMenuItem(9, id);
    }

    public void openContent(int template, int module) {
        openMenuItem(template, module);
    }

    public void openBanner() {
        openMenuItem(6, sponsorId);
    }

    public void showAbout() {
        AppDatabase db = AppDatabase.getInstance(getAppContext());
        String version;
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            // A version that cannot be read, like a null versionName, leaves only the app name.
            version = null;
        }
        ((ContentHost) getActivity()).showMessage(db.getString(27), getString(R.string.app_name) + (version == null ? "" : " " + version));
    }

    /** Forgets the project and starts again from the Loader. */
    public void changeEvent() {
        SessionUtils.clearSession(getAppContext());
        // The session is cleared before the restart, so the Loader finds no project.
        restart();
    }

    /** Forgets the language and the content, so the Loader asks for the language and loads the project again. */
    public void changeLanguage() {
        // 0 is what the Loader reads as no language chosen, so it asks for the languages again.
        AppFiles.saveInt(getAppContext(), "KEY_LANGUAGE", 0);
        AppDatabase.getInstance(getAppContext()).clear();
        restart();
    }

    private void restart() {
        Activity activity = getActivity();
        // The Loader is started before the menu's activity finishes, so back does not return to
        // the old menu.
        activity.startActivity(new Intent(activity, Loader.class));
        activity.finish();
    }

    /** Loads the project's content again and rebuilds the menu from it. */
    public void refreshContent() {
        new JsonCallback(ServerConfig.getContentUrl()) {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "response" key makes getInt throw, and that is handled like a
                    // failed answer.
                    if (response == null || response.getInt("response") != 200) {
                        throw new Exception("No content");
                    }
                    // The content is loaded first, because the menu and the badges are rebuilt
                    // from it.
                    AppDatabase.getInstance(getAppContext()).load(response);
                    reloadMenu();
                    refreshIndicators(true, true);
                } catch (Exception e) {
                    Toast.makeText(getAppContext(), AppDatabase.getInstance(getAppContext()).getString(AppConstants.REQUEST_FAILED_MESSAGE), Toast.LENGTH_LONG).show();
                }
            }
        }.execute(AppDatabase.createRequest(getAppContext()));
    }
}
