/*
 * Drives PageNavigator against a project held in memory. The setup loads a JSON project into
 * AppDatabase, adds a bare layout for each extra template with its page type, then starts the
 * phone root activity. Each test opens a template and module pair from that root and calls idle.
 * It then checks the fragment on top of the root, the latest toast or the latest dialog. Expected
 * texts come from the loaded strings table through db, so the tests depend on openRoot having
 * loaded CONTENT first.
 */
package au.com.welvavan.evie.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.Page.CorePage;
import au.com.welvavan.evie.Core.Page.DetailPage;
import au.com.welvavan.evie.Core.Page.Page100;
import au.com.welvavan.evie.Core.Page.Page532;
import au.com.welvavan.evie.Core.Page.PluginPage;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.PhoneUI.PhoneRootView;
import au.com.welvavan.holyrosary.R;

import com.bugsnag.android.Bugsnag;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Opening modules from a root screen, over a small project loaded the way the Loader loads one.
 */
@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest extends AppTest {
    /**
     * Project JSON in the shape AppDatabase.load takes: an eventId that matches the stored project
     * id, settings, a strings table that toasts and dialog headers are compared with, items keyed
     * by template and module with numbered fields, and one full layout for template 30 whose
     * single content group holds three cells.
     */
    private static final String CONTENT = """
        {"eventId": "E100", "settings": {"options": "0", "features": "7"},
         "strings": {"54": "No connection", "57": "Email", "301": "Error", "31": "Done", "34": "OK", "40": "Cancel",
                     "710": "Action failed", "711": "Module failed", "712": "Page failed", "713": "Self link"},
         "items": [
           {"template": 30, "module": 1, "fields": {"1": "Plain page", "2": "Body text", "3": "Go", "4": "Visit"}},
           {"template": 30, "module": 2, "fields": {"1": "Second row"}},
           {"template": 5, "module": 1, "fields": {"131": "30", "132": "2"}},
           {"template": 31, "module": 1, "fields": {"136": "30", "137": "1"}},
           {"template": 32, "module": 1, "fields": {"160": "2"}},
           {"template": 33, "module": 1, "fields": {"136": "33", "137": "2"}},
           {"template": 33, "module": 2, "fields": {"136": "33", "137": "1"}},
           {"template": 34, "module": 1, "fields": {"131": "30", "132": "1"}},
           {"template": 35, "module": 1, "fields": {"1": "Unknown type"}},
           {"template": 36, "module": 1, "fields": {"1": "Guarded", "160": "1"}},
           {"template": 37, "module": 1, "fields": {"1": "Prompted"}},
           {"template": 950, "module": 1, "fields": {"121": "37", "122": "1", "2": "Secret", "3": "1", "4": "Say it"}},
           {"template": 140, "module": 1, "fields": {"1": "Members"}},
           {"template": 10, "module": 1, "fields": {"42": "5", "43": "30", "44": "1"}},
           {"template": 10, "module": 2, "fields": {"42": "5", "43": "10", "44": "2"}},
           {"template": 10, "module": 3, "fields": {"42": "9"}},
           {"template": 10, "module": 4, "fields": {"42": "5", "43": "10", "44": "5"}}, {"template": 10, "module": 5, "fields": {"42": "5", "43": "10", "44": "4"}},
           {"template": 32, "module": 2, "fields": {"136": "32", "137": "1"}},
           {"template": 951, "module": 1, "fields": {"121": "38", "122": "1", "133": "39", "134": "1", "131": "30", "132": "2"}},
           {"template": 952, "module": 1, "fields": {"121": "40", "122": "1", "131": "30", "132": "2"}},
           {"template": 953, "module": 1, "fields": {"121": "41", "122": "1", "220": "header.png"}},
           {"template": 954, "module": 1, "fields": {"121": "41", "122": "1"}},
           {"template": 24, "module": 1, "fields": {"131": "22", "132": "2"}},
           {"template": 43, "module": 1, "fields": {"3": "30,2"}},
           {"template": 44, "module": 1, "fields": {"1": "Listed 1"}}, {"template": 44, "module": 2, "fields": {"1": "Listed 2"}},
           {"template": 45, "module": 1, "fields": {"1": "Screen", "2": "Screen body"}},
           {"template": 2, "module": 1, "fields": {"1": "Welcome 1"}}, {"template": 2, "module": 2, "fields": {"1": "Welcome 2"}},
           {"template": 46, "module": 1, "fields": {"1": "Main 1"}}, {"template": 46, "module": 2, "fields": {"1": "Main 2"}},
           {"template": 47, "module": 1, "fields": {"131": "47", "132": "2"}}, {"template": 47, "module": 2, "fields": {"131": "47", "132": "1"}},
           {"template": 21, "module": 1, "fields": {"131": "21", "132": "1"}}
         ],
         "layouts": {
           "30": {"templateId": 30, "parentTemplateId": 0, "childTemplateId": 0, "pageType": 100, "pageStyle": 0,
                  "headerType": 0, "hasBanner": 0, "hasDocuments": 0, "categoryType": 0,
                  "contentGroups": [[{"id": 2}, {"id": 3, "type": 3, "action": 6, "args": "bad"},
                                     {"id": 4, "type": 4, "templateId": 30, "moduleId": 2}]],
                  "viewModelQueries": [{"templateId": 30}]}
         }}""";

    /**
     * A new phone root is built in openRoot for each test; every navigation starts from it, and
     * its top fragment is what the tests read.
     */
    private BaseActivity root;

    @Before
    public void openRoot() throws Exception {
        Bugsnag.init(RuntimeEnvironment.getApplication());
        // Stores E100 so the stored project id and CONTENT's eventId agree; the session email key
        // used later also ends in E100.
        AppFiles.saveString(RuntimeEnvironment.getApplication(), "KEY_PROJECT_ID", "E100");
        JSONObject content = new JSONObject(CONTENT);
        // Template id and page type pairs; each one gets a minimal layout with no content so that
        // navigation can find its page type. For example, {44, 521} yields layout "44" with
        // pageType 521, which the screens test expects to list template 44's items. Template 30 is
        // left out because CONTENT already defines it, and templates 31 and 33 get no layout at
        // all; the tests only expect them to lead elsewhere.
        int[][] pageTypes = {{5, 100}, {22, 100}, {24, 100}, {32, 100}, {34, 527}, {35, 999}, {36, 100}, {37, 100}, {38, 100},
                {40, 100}, {41, 100}, {42, 100}, {43, 516}, {140, 100},
                {44, 521}, {45, 512}, {2, 100}, {46, 510}, {47, 527}, {21, 100}, {10, 505}};
        for (int[] type : pageTypes) {
            // JSONObject.put replaces any layout already under the key, so every pair must use a
            // template that has no layout in CONTENT.
            content.getJSONObject("layouts").put(String.valueOf(type[0]), new JSONObject().put("templateId", type[0])
                    .put("parentTemplateId", 0).put("childTemplateId", 0).put("pageType", type[1]).put("pageStyle", 0)
                    .put("headerType", 0).put("hasBanner", 0).put("hasDocuments", 0).put("categoryType", 0));
        }
        // Only layout 42 lists a plugin, and referencesPluginsAndLinks expects opening (42, 1) to
        // give a PluginPage.
        content.getJSONObject("layouts").getJSONObject("42").put("plugins", new JSONArray().put("floorplan"));
        // Layout 45 is the only added layout with a content group; the screens test expects it to
        // show fields 1 and 2 of item (45, 1).
        content.getJSONObject("layouts").getJSONObject("45").put("contentGroups", new JSONArray("[[{\"id\": 2}]]"));
        // Every layout edit comes before this load, so the loaded project includes all of them.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).load(content);
        // The root is built after the load so that it starts with the project in place.
        root = Robolectric.buildActivity(PhoneRootView.class).setup().get();
        idle();
    }

    /**
     * Opens a module the way app code does, with the root passed as both of the first two
     * arguments and null or zero for the rest, then returns whatever fragment ends up on top. When
     * navigation is refused, or only shows a toast or dialog, this is the earlier top fragment,
     * and several tests compare it with one they saved before.
     */
    private Fragment open(int template, int module) {
        PageNavigator.checkAndOpenModule(root, root, template, module, null, null, 0, 0);
        idle();
        return root.getTopFragment();
    }

    /**
     * Reads the loaded strings table; for example, db(54) gives "No connection" from CONTENT.
     */
    private static String db(int id) {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getString(id);
    }

    @Test
    public void pageShowsItsFieldsAndItemsAndOpensThem() {
        // Template 30 uses its full layout, so the page shows its own fields and also the row from
        // module 2.
        Fragment page = open(30, 1);
        assertTrue(page instanceof Page100);
        List<String> shown = texts(page.getView());
        assertTrue(shown.contains("Plain page"));
        assertTrue(shown.contains("Body text"));
        assertTrue(shown.contains("Second row"));

        // The cells sit two levels down: first child of core_page_content, then that child's first
        // child. The cells follow the content group order, so id 2 is at index 0, id 3 at 1 and id
        // 4 at 2.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.core_page_content)).getChildAt(0);
        ViewGroup content = (ViewGroup) scroll.getChildAt(0);
        // Cell id 3 carries the args "bad", and the click is expected to fail with the generic
        // error toast.
        content.getChildAt(1).performClick();
        assertEquals(db(AppConstants.ERROR_MESSAGE), ShadowToast.getTextOfLatestToast());

        // Cell id 4 points at template 30 module 2, so after idle the new top page must be module
        // 2.
        content.getChildAt(2).performClick();
        idle();
        assertEquals(2, ((CorePage) root.getTopFragment()).moduleId);
    }

    @Test
    public void screensDrawTheirModuleOrListTheirTemplatesItems() {
        // Each list holds the items in module order, for example "Listed 1" before "Listed 2".
        assertEquals(List.of("Screen", "Screen body"), texts(open(45, 1).getView()));
        assertEquals(List.of("Listed 1", "Listed 2"), texts(open(44, 1).getView()));
        assertEquals(List.of("Main 1", "Main 2"), texts(open(46, 2).getView()));
        // Saves a session email before template 2 opens; the welcome list is expected with it in
        // place.
        AppFiles.saveString(RuntimeEnvironment.getApplication(), "KEY_SESSION_EMAIL_E100", "mary@example.org");
        assertEquals(List.of("Welcome 1", "Welcome 2"), texts(open(2, 2).getView()));
    }

    @Test
    public void redirectsIndirectionsAndBadPages() {
        // Item (5, 1) holds 30 and 2 in its fields, and the test expects a DetailPage for module 2
        // instead of a page for template 5.
        Fragment page = open(5, 1);
        assertTrue(page instanceof DetailPage);
        assertEquals(2, ((DetailPage) page).moduleId);

        // Template 31 has no layout of its own, yet opening it must land on a page for module 1.
        assertEquals(1, ((CorePage) open(31, 1)).moduleId);
        assertEquals(1, ((CorePage) open(34, 1)).moduleId);

        // Template 35 was given page type 999, and opening it is expected to fail with the
        // page-open error toast.
        open(35, 1);
        assertEquals(db(AppConstants.ERROR_OPEN_PAGE), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockIsCheckedOnTheFirstHopOnlyAndRedirectLoopsStop() {
        // Opens (30, 2) first so there is a known top fragment to compare against.
        Fragment before = open(30, 2);
        // Opening (32, 1) must leave that same fragment on top.
        assertEquals(before, open(32, 1));
        assertEquals(32, ((CorePage) open(32, 2)).currentItem.getTemplateId());

        // Resets toasts so the null check below only sees what the next open shows.
        ShadowToast.reset();
        // Items (33, 1) and (33, 2) point at each other. The loop must stop without a toast, and
        // the template 32 page from the open above stays on top.
        assertEquals(32, ((CorePage) open(33, 1)).currentItem.getTemplateId());
        assertNull(ShadowToast.getLatestToast());
        // 527 links and feature 7's template-21 pointers that form a cycle stop too.
        assertEquals(32, ((CorePage) open(47, 1)).currentItem.getTemplateId());
        assertEquals(32, ((CorePage) open(21, 1)).currentItem.getTemplateId());
    }

    @Test
    public void restrictedModuleAsksForTheUsersEmailThenOpens() {
        Fragment before = root.getTopFragment();
        // Item (36, 1) is guarded, so nothing new opens; a login dialog asks for an email instead.
        assertEquals(before, open(36, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The header is expected to read string 57, "Email".
        assertEquals(db(57), ((TextView) dialog.findViewById(R.id.login_header)).getText().toString());

        ((EditText) dialog.findViewById(R.id.login_code)).setText("mary@example.org");
        dialog.findViewById(R.id.login_ok).performClick();
        idle();
        // OK is pressed twice with idle in between; the template 36 page is only checked after the
        // second press.
        dialog.findViewById(R.id.login_ok).performClick();
        idle();
        assertEquals(36, ((CorePage) root.getTopFragment()).currentItem.getTemplateId());
    }

    @Test
    public void promptStepOpensTheModuleOnceConfirmed() {
        Fragment before = root.getTopFragment();
        // Item (37, 1) is behind a prompt step, so opening it only shows a dialog.
        assertEquals(before, open(37, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_code)).setText("secret");
        // "secret" differs from the stored "Secret" only in case; the module must stay closed, so
        // the answer check is case-sensitive.
        dialog.findViewById(R.id.login_ok).performClick();
        idle();
        assertEquals(before, root.getTopFragment());
        ((EditText) dialog.findViewById(R.id.login_code)).setText("Secret");
        dialog.findViewById(R.id.login_ok).performClick();
        idle();
        // The correct answer closes the dialog and opens template 37.
        assertFalse(dialog.isShowing());
        assertEquals(37, ((CorePage) root.getTopFragment()).currentItem.getTemplateId());

        // A second open must not show a new dialog, so a confirmed prompt is expected to hold for
        // later opens.
        Dialog shown = ShadowDialog.getLatestDialog();
        open(37, 1);
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void accessLoadAndAnnouncementSteps() throws InterruptedException {
        // Both 38 and 40 lead to module 2 while no session email is stored.
        assertEquals(2, ((CorePage) open(38, 1)).moduleId);
        assertEquals(2, ((CorePage) open(40, 1)).moduleId);
        AppFiles.saveString(RuntimeEnvironment.getApplication(), "KEY_SESSION_EMAIL_E100", "mary@example.org");
        // Once an email is saved, opening 40 shows template 40 itself.
        assertEquals(40, ((CorePage) open(40, 1)).currentItem.getTemplateId());

        open(41, 1);
        // The announcement dialog for 41 turns up after a delay, so the loop polls up to 100 times
        // at 50 ms, about five seconds at most, before dismissing it.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(41, ((CorePage) root.getTopFragment()).currentItem.getTemplateId());
    }

    @Test
    public void referencesPluginsAndLinks() {
        // (24, 1) is expected to open a Page532 for module 2.
        assertEquals(Page532.class, open(24, 1).getClass());
        assertEquals(2, ((CorePage) root.getTopFragment()).moduleId);
        assertEquals(PluginPage.class, open(42, 1).getClass());
        // The field value "30,2" of item (43, 1) leads to module 2.
        assertEquals(2, ((CorePage) open(43, 1)).moduleId);
    }

    @Test
    public void sessionCheckOpensForKnownUsersOnly() {
        AppFiles.saveString(RuntimeEnvironment.getApplication(), "KEY_SESSION_EMAIL_E100", "mary@example.org");
        // A stored email that the server knows lets template 140 open.
        assertEquals(140, ((CorePage) open(140, 1)).currentItem.getTemplateId());

        AppFiles.saveString(RuntimeEnvironment.getApplication(), "KEY_SESSION_EMAIL_E100", "nobody@example.org");
        Fragment before = root.getTopFragment();
        // An unknown email leaves the earlier top fragment in place and shows the login dialog,
        // prefilled with that email.
        assertEquals(before, open(140, 1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("nobody@example.org", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.login_code)).getText().toString());

        // A null response passed to the session check, wrapped around a retry of (140, 1), is
        // expected to show a dialog with string 54, "No connection".
        new SessionCheckCallback(new RetryCallback(root, root, 140, 1, null, null, 0, 0), "").onResponse(null);
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(db(54)));
    }

    @Test
    public void systemModulesOpenTheirTargetButNotThemselves() {
        // System module 1 is item (10, 1), and it opens template 30.
        PageNavigator.openSystemModule(root, root, 1, null, 0, 0);
        idle();
        assertEquals(30, ((CorePage) root.getTopFragment()).currentItem.getTemplateId());

        // Module 2 points back at template 10 module 2, itself, which gives the self-link toast.
        PageNavigator.openSystemModule(root, root, 2, null, 0, 0);
        assertEquals(db(AppConstants.ERROR_SELF_LINK), ShadowToast.getTextOfLatestToast());
        // Module 3 has no target fields, which gives the module-open error toast.
        PageNavigator.openSystemModule(root, root, 3, null, 0, 0);
        assertEquals(db(AppConstants.ERROR_OPEN_MODULE), ShadowToast.getTextOfLatestToast());
        // Two system modules that point at each other stop like any other cycle.
        Fragment before = root.getTopFragment();
        PageNavigator.openSystemModule(root, root, 4, null, 0, 0);
        assertEquals(before, root.getTopFragment());
    }
}
