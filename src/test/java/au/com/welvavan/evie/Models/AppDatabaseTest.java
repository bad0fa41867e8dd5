/*
 * Checks AppDatabase's typed readers, option bits, reload and session clearing on the one-item
 * project that content builds. load fills the shared instance with project E1 before each test.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import au.com.welvavan.evie.Models.content.ContentItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private Context context;
    private AppDatabase db;

    /**
     * Item (3, 1) gets the given fields, together with string 34 "OK", options "66", file a.png
     * and an empty layout for template 9.
     */
    private static JSONObject content(String eventId, String fields) throws Exception {
        return new JSONObject("{\"eventId\":\"" + eventId + "\",\"strings\":{\"34\":\"OK\"},"
                + "\"settings\":{\"options\":\"66\"},\"files\":[\"a.png\"],"
                + "\"items\":[{\"template\":3,\"module\":1,\"fields\":" + fields + "}],"
                + "\"layouts\":{\"9\":{\"templateId\":9}}}");
    }

    @Before
    public void load() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(context);
        db.load(content("E1", "{\"1\":\"#336699\",\"2\":\"blue\",\"3\":\"12\",\"4\":\"x\",\"5\":\"1\",\"6\":\"true\",\"7\":\"0\"}"));
    }

    @Test
    public void fieldsReadAsTextNumbersFlagsAndColours() {
        assertEquals("12", db.getValue(3, 1, 3));
        // Field 3 holds "12", read as the number 12.
        assertEquals(12, db.getLinkedId(new ContentItem(1, 3), 3));
        // The text "x" and the missing field 99 both read as 0.
        assertEquals(0, db.getInt(3, 1, 4));
        assertEquals(0, db.getInt(3, 1, 99));
        // "1" and "true" are both read as set, and "0" as not set.
        assertTrue(db.getBoolean(3, 1, 5));
        assertTrue(db.isEnabled(3, 1, 6));
        assertFalse(db.getFlag(new ContentItem(1, 3), 7));
        // Field 1 parses as #336699, while field 4, which holds "x", falls back to black.
        assertEquals(Color.parseColor("#336699"), db.getColor(1));
        assertEquals(Color.BLACK, db.getColor(4));
        // A string id missing from the table, such as 35, gives "".
        assertEquals("OK", db.getText(34));
        assertEquals("", db.getString(35));
    }

    @Test
    public void optionsAreBitsOfTheOptionsSetting() {
        // Options "66" is 64 + 2, so bits 2 and 64 are set and bit 4 is not.
        assertTrue(db.isEnabled(2));
        assertTrue(db.hasOption(64));
        assertFalse(db.isLanguageEnabled(4));
    }

    @Test
    public void loadReplacesTheStoredProject() throws Exception {
        assertTrue(db.hasFile("a.png"));
        assertTrue(AppFiles.getFile(context, "9.elf").exists());
        // Loading E2 replaces the item's fields, so field 1 reads "" and field 9 reads "new".
        db.load(content("E2", "{\"9\":\"new\"}"));
        assertEquals("E2", db.projectId);
        assertEquals("", db.getValue(3, 1, 1));
        assertEquals("new", db.getValue(3, 1, 9));
    }

    @Test
    public void clearingTheSessionForgetsProjectLoginAndContent() {
        AppFiles.saveString(context, "KEY_PROJECT_ID", "E1");
        // Saving the login marks the database authenticated and ties the session to project E1.
        AppSession.saveLogin(context);
        assertTrue(db.authenticated);
        assertTrue(AppSession.matchesProject(context, "E1"));

        // Clearing must drop the project match, the login flag, the strings, the 9.elf file and
        // the stored login value.
        SessionUtils.clearSession(context);
        assertFalse(AppSession.matchesProject(context, "E1"));
        assertFalse(db.authenticated);
        assertEquals("", db.getText(34));
        assertFalse(AppFiles.getFile(context, "9.elf").exists());
        assertEquals(0, AppFiles.readInt(context, "KEY_SESSION_LOGIN_E1"));
    }
}
