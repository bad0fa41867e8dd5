/*
 * Profile screen that requests its page JSON from the server and renders it through a
 * CoreViewHost. The request goes out when the layout is created. ProfilePageCallback then hands
 * the reply to applyPageData, which stores the page under a key built from the session email and
 * shows it. When the reply is missing or unusable, the page falls back to the copy stored for that
 * email, or to a blank view.
 */
package au.com.welvavan.evie.Core;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.Page.CorePage;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.AppSession;
import au.com.welvavan.evie.Models.ServerConfig;

import com.bugsnag.android.Bugsnag;

import org.json.JSONObject;

public class ProfilePage extends CorePage {

    @Override
    public void onLayoutCreated(RelativeLayout rl) {
        super.onLayoutCreated(rl);
        this.showLoading();


        // The loading indicator shown above is hidden by the callback just before it applies the
        // data.
        new ProfilePageCallback(this, ServerConfig.profilePageUrl()).execute(AppDatabase.buildRequest(this.getHostContext()));
    }


    void applyPageData(JSONObject response) {

        // The page may be detached by the time the reply arrives, and without a context nothing
        // can be loaded or drawn.
        if (this.getHostContext() == null) return;

        AppDatabase database = AppDatabase.getInstance(this.getHostContext());

        // get session data
        AppSession session = new AppSession();
        session.load(this.getHostContext(), database.projectId);


        try {

            if (response == null) {
                // Throwing here just routes control to the cached-copy fallback in the catch
                // block.
                throw new Exception();
            }

            // try to get data object
            String pageData = response.getString("pageData");

            if (TextUtils.isEmpty(pageData)) {
                // check for response code of 200 exactly
                int code = response.getInt("response");
                // An empty pageData with response exactly 200 means the profile has no page. The
                // stored copy is overwritten with an empty string, so later fallbacks also show a
                // blank view. Any other code falls through to the cached copy.
                if (code == 200) {

                    AppFiles.saveString(this.getHostContext(), "KEY_PROFILE_PAGE_"+session.email, "");

                    Bugsnag.leaveBreadcrumb("Added KEY_PROFILE_PAGE_ to SharedPref. ");

                    // blank this screen out
                    showPageView(null);
                    return;
                }

                throw new Exception();
            }

            // save page data
            AppFiles.saveString(this.getHostContext(), "KEY_PROFILE_PAGE_"+session.email, pageData);

            Bugsnag.leaveBreadcrumb("Added KEY_PROFILE_PAGE_ to SharedPref. ");

            this.showPage(pageData);

        } catch (Exception ex) {
            // no data, try to load previously saved copy of the page
            this.loadCachedPage(session.email);
        }

    }

    /**
     * Used when the server gives nothing usable; a missing or empty saved copy leaves the page
     * blank.
     */
    private void loadCachedPage(String emailAddress) {

        String pageData = AppFiles.loadString(this.getHostContext(), "KEY_PROFILE_PAGE_"+emailAddress);

        if (TextUtils.isEmpty(pageData)) {
            // nothing to show
            showPageView(null);
        } else {
            this.showPage(pageData);
        }
    }

    private void showPage(String jsonString) {
        // A fresh host is bound to this page's root layout each time, and prepare, build and
        // finish run on it in that order.
        CoreViewHost host = new CoreViewHost(this.getHostContext(), this.rootLayout);
        host.prepare();
        host.build(this, jsonString);
        host.finish();
    }
    @Override
    protected void onSetupHeader() {
        AppDatabase database = AppDatabase.getInstance(this.getHostContext());

        AppSession session = new AppSession();
        session.load(this.getHostContext(), database.projectId);

        // The header shows the first and last name joined by one space.
        String fullName = session.firstName + " " + session.lastName;
        // The single filter field comes from the database row of this page's item.
        String[] filterFields = {database.getValue(pageItem.row, pageId, 1)};

        this.setHeader(fullName, filterFields);
    }
}
