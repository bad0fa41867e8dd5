package au.com.welvavan.evie.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import au.com.welvavan.evie.DemoAppTest;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.holyrosary.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile page (517, 1) of the demo: the stub server holds a page for mary@example.org, an
 * empty one for john@example.org and none for anyone else.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest extends DemoAppTest {
    /**
     * Cache key prefix; the user's email is appended to it.
     */
    private static final String PAGE = "KEY_PROFILE_PAGE_";

    @Before
    public void start() throws Exception {
        openDemo();
        // The user gives an email; the server's answer names its attendee.
        LoginDialog login = new LoginDialog(root, 2);
        login.show();
        ((EditText) login.findViewById(R.id.login_code)).setText("mary@example.org");
        login.findViewById(R.id.login_ok).performClick();
        idle();
    }

    /** Opens the profile page as the user with this email; what it shows. */
    private List<String> openAs(String email) {
        // The stored email decides which page is fetched and which cache key it goes to.
        AppFiles.saveString(root, "KEY_SESSION_EMAIL_E100", email);
        open(517, 1);
        return texts(root.getTopFragment().getView());
    }

    @Test
    public void userPageIsShownAndCachedUnderTheEmail() {
        assertEquals(List.of("Mary Byrne", "My page", "Thank you for joining us tonight.", "Read the prayer booklet"),
                openAs("mary@example.org"));
        assertTrue(AppFiles.loadString(root, PAGE + "mary@example.org").contains("\"contentGroups\""));
    }

    @Test
    public void emptyPageBlanksThePageAndTheCache() {
        // The cache is seeded with "{}" to show that an empty answer clears it to "" and does not
        // keep the old entry.
        AppFiles.saveString(root, PAGE + "john@example.org", "{}");
        assertEquals(List.of("Mary Byrne", "My page"), openAs("john@example.org"));
        assertEquals("", AppFiles.loadString(root, PAGE + "john@example.org"));
    }

    @Test
    public void failureShowsTheCachedCopyOrNothing() {
        // The server has no page for this email and nothing is cached, so only the header rows
        // show.
        assertEquals(List.of("Mary Byrne", "My page"), openAs("ann@example.org"));
        openAs("mary@example.org");
        // Mary's cached page is copied under Ann's key, so Ann's failed fetch falls back to it.
        AppFiles.saveString(root, PAGE + "ann@example.org", AppFiles.loadString(root, PAGE + "mary@example.org"));
        assertEquals(List.of("Mary Byrne", "My page", "Thank you for joining us tonight.", "Read the prayer booklet"),
                openAs("ann@example.org"));
    }
}
