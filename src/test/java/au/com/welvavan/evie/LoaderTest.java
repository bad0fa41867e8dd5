/*
 * Drives the Loader activity from its first camera prompt to the start of a root activity, with
 * answers from the stub server at server.baseUrl(). Each test launches a loader, answers the
 * scanner prompt, then enters a code by typing or by scanning. From there it follows the language
 * or project list and the login dialog to the root that is started. Checks read the loader's
 * title, message and visible sections, the latest dialog or toast, and what AppFiles and
 * AppDatabase hold afterwards. Every helper that clicks calls idle afterwards, so the next check
 * sees the settled state.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.PhoneUI.PhoneRootView;
import au.com.welvavan.evie.TabletUI.TabletRootView;
import au.com.welvavan.holyrosary.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest extends AppTest {
    /**
     * Reads the title text, which tells which stage the loader has reached, such as
     * select_language or invalid_code_title.
     */
    private static String title(Activity loader) {
        return ((TextView) loader.findViewById(R.id.loader_title)).getText().toString();
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private static boolean shown(Activity loader, int id) {
        return loader.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The latest dialog must be the scanner prompt, an AlertDialog. BUTTON_NEGATIVE declines the
     * camera and BUTTON_POSITIVE scans.
     */
    private static void answerScannerPrompt(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Clicks the row at that position in the loader list, passing a null view and id 0.
     */
    private static void pick(Activity loader, int row) {
        ((ListView) loader.findViewById(R.id.loader_list)).performItemClick(null, row, 0);
        idle();
    }

    /** Enters the code into the login dialog and taps OK; a right code reaches the success state. */
    private static Dialog login(String code) {
        // Uses whichever dialog is latest, so a login dialog must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_code)).setText(code);
        dialog.findViewById(R.id.login_ok).performClick();
        idle();
        return dialog;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void scannerDeclinedWarnsAndShowsCodeEntry() throws Exception {
        Activity loader = launch();
        answerScannerPrompt(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app().getString(R.string.unable_strat_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(loader, R.id.loader_code_entry));
    }

    @Test
    public void scannerReadsTheProjectCodeFromTheCamera() throws Exception {
        // Draws a 200 by 200 QR code of the text in black on white and writes it to a temporary
        // PNG.
        BitMatrix qr = new QRCodeWriter().encode("ROSARY", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
            }
        }
        File frame = File.createTempFile("frame", ".png");
        ImageIO.write(image, "png", frame);
        // The property is set only around the launch and the prompt answer, and the finally block
        // clears it even if they throw, so other tests run with no frame set.
        System.setProperty("evie.camera", frame.getPath());
        try {
            launch();
            answerScannerPrompt(DialogInterface.BUTTON_POSITIVE);
        } finally {
            System.clearProperty("evie.camera");
        }
        // The scanned code is expected to store project E100.
        assertEquals("E100", AppFiles.loadString(app(), "KEY_PROJECT_ID"));
    }

    @Test
    public void blankCameraFrameShowsNoCodeScanned() throws Exception {
        Activity loader = launch();
        // With no frame property set, scanning finds nothing; the no_code_scanned message shows
        // and code entry appears.
        answerScannerPrompt(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app().getString(R.string.no_code_scanned), ((TextView) loader.findViewById(R.id.loader_message)).getText().toString());
        assertTrue(shown(loader, R.id.loader_code_entry));
    }

    @Test
    public void singleProjectLoadsInTheChosenLanguageBehindItsAccessCode() throws Exception {
        Activity loader = launch();
        answerScannerPrompt(DialogInterface.BUTTON_NEGATIVE);
        typeCode(loader, "rosary");
        // The code "rosary" gives build type 1 and a list of two languages.
        assertEquals(1, AppFiles.readInt(app(), "KEY_BUILD_TYPE"));
        assertEquals(app().getString(R.string.select_language), title(loader));
        assertEquals(2, ((ListView) loader.findViewById(R.id.loader_list)).getCount());

        // Picks the second language; string 34 then reads "Aceptar", and loading the content
        // writes 9.elf.
        pick(loader, 1);
        AppDatabase db = AppDatabase.getInstance(app());
        assertEquals("E100", db.projectId);
        assertEquals("Aceptar", db.getString(34));
        assertTrue(AppFiles.getFile(app(), "9.elf").exists());

        // A wrong code keeps the dialog open and sets its header to string 301.
        Dialog dialog = login("wrong");
        assertTrue(dialog.isShowing());
        assertEquals(db.getString(301), ((TextView) dialog.findViewById(R.id.login_header)).getText().toString());
        login("ROSARYCODE");
        // After the right code, a further OK on the same dialog closes it and starts the phone
        // root.
        dialog.findViewById(R.id.login_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertRootStarted(loader, PhoneRootView.class);
    }

    /**
     * Besides the class of the started activity, the loader itself must be finishing.
     */
    private static void assertRootStarted(Activity loader, Class<?> root) {
        assertEquals(root.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loader.isFinishing());
    }

    @Test
    public void storedProjectOpensAtOnce() throws Exception {
        // Runs the whole single-project flow so a project and login are stored, then launches
        // again; the new loader must start the root without asking anything.
        singleProjectLoadsInTheChosenLanguageBehindItsAccessCode();
        Activity again = launch();
        // The latest dialog is still the one from the earlier run, and it must no longer be
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertRootStarted(again, PhoneRootView.class);
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void tabletsOpenTheTabletRoot() throws Exception {
        Activity loader = launch();
        answerScannerPrompt(DialogInterface.BUTTON_NEGATIVE);
        typeCode(loader, "FEAST");
        login("FeastCode");
        ShadowDialog.getLatestDialog().findViewById(R.id.login_ok).performClick();
        idle();
        assertRootStarted(loader, TabletRootView.class);
    }

    @Test
    public void loginCancelClearsTheProjectAndStartsAgain() throws Exception {
        Activity loader = launch();
        answerScannerPrompt(DialogInterface.BUTTON_NEGATIVE);
        typeCode(loader, "FEAST");
        // Cancelling the login must clear the stored project id and the loaded strings, then bring
        // back the scanner prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_cancel).performClick();
        idle();
        assertEquals("", AppFiles.loadString(app(), "KEY_PROJECT_ID"));
        assertEquals("", AppDatabase.getInstance(app()).getString(34));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void codeAnswersThatAreNotProjects() throws Exception {
        Activity loader = launch();
        answerScannerPrompt(DialogInterface.BUTTON_NEGATIVE);
        typeCode(loader, "NOPE");
        assertEquals(app().getString(R.string.invalid_code_title), title(loader));

        Loader l = (Loader) loader;
        // Three responses are fed in directly. null and a response with no eventId both give the
        // connection error; an empty eventId gives the invalid code title.
        new ProjectIdCallback(l, "").onResponse(null);
        assertEquals(app().getString(R.string.connection_error_title), title(loader));
        new ProjectIdCallback(l, "").onResponse(new JSONObject("{\"response\":200,\"type\":0}"));
        assertEquals(app().getString(R.string.connection_error_title), title(loader));
        new ProjectIdCallback(l, "").onResponse(new JSONObject("{\"response\":200,\"type\":0,\"eventId\":\"\"}"));
        assertEquals(app().getString(R.string.invalid_code_title), title(loader));
    }

    @Test
    public void multiProjectCodeListsAndFiltersProjects() throws Exception {
        Activity loader = launch();
        answerScannerPrompt(DialogInterface.BUTTON_NEGATIVE);
        typeCode(loader, "PARISH");
        // "PARISH" gives build type 2 and two projects.
        assertEquals(2, AppFiles.readInt(app(), "KEY_BUILD_TYPE"));
        ListView list = loader.findViewById(R.id.loader_list);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Each row's subtitle joins the description and the date with a newline; without a
        // location the distance view is GONE.
        assertEquals("An evening of prayer before Christmas\n24 Dec, 2026", ((TextView) row.findViewById(R.id.list_subtitle)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.list_right).getVisibility());

        ((EditText) loader.findViewById(R.id.loader_filter)).setText("feast");
        // Filtering on "feast" leaves one row, and picking it loads E200.
        assertEquals(1, list.getCount());
        pick(loader, 0);
        assertEquals("E200", AppDatabase.getInstance(app()).projectId);
    }

    @Test
    public void projectListShowsDistanceWhenLocationIsOn() throws Exception {
        // Grants fine location and sets a last known GPS fix, so the rows are expected to show a
        // distance ending in " kms".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.87);
        here.setLongitude(151.21);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity loader = launch();
        answerScannerPrompt(DialogInterface.BUTTON_NEGATIVE);
        typeCode(loader, "PARISH");
        ListView list = loader.findViewById(R.id.loader_list);
        TextView distance = list.getAdapter().getView(1, null, list).findViewById(R.id.list_right);
        assertEquals(View.VISIBLE, distance.getVisibility());
        assertTrue(distance.getText().toString().endsWith(" kms"));
    }

    @Test
    public void codeWithDefaultProjectLoadsItUnlessItIsTheCurrentOne() throws Exception {
        Activity loader = launch();
        answerScannerPrompt(DialogInterface.BUTTON_NEGATIVE);
        // "FEAST" carries a default project, so E200 loads straight away.
        typeCode(loader, "FEAST");
        assertEquals(2, AppFiles.readInt(app(), "KEY_BUILD_TYPE"));
        assertEquals("E200", AppDatabase.getInstance(app()).projectId);

        ShadowDialog.getLatestDialog().dismiss();
        // Typing the same code again while E200 is the current project shows the project list
        // instead.
        typeCode(loader, "FEAST");
        assertEquals(app().getString(R.string.select_project), title(loader));
    }

    @Test
    public void noLanguagesShowsItsMessage() throws Exception {
        Loader loader = (Loader) launch();
        // Asks a language endpoint the stub does not serve, with an empty JSON body, and expects
        // the no-languages message.
        new LanguageListCallback(loader, server.baseUrl() + "api/unknown").execute(new JSONObject());
        idle();
        assertEquals("No Languages available", ((TextView) loader.findViewById(R.id.loader_message)).getText().toString());
    }

    @Test
    public void contentFailureOffersRetryOrStartingAgain() throws Exception {
        // A stored project with no content on the stub makes the load fail and shows the
        // two-choice section.
        AppFiles.saveString(app(), "KEY_PROJECT_ID", "E999");
        AppFiles.saveInt(app(), "KEY_LANGUAGE", 1);
        Activity loader = launch();
        assertTrue(shown(loader, R.id.loader_choice));
        // choice_first retries and fails again, so the choice stays; choice_second clears the
        // project and brings back the scanner prompt.
        loader.findViewById(R.id.choice_first).performClick();
        idle();
        assertTrue(shown(loader, R.id.loader_choice));
        loader.findViewById(R.id.choice_second).performClick();
        idle();
        assertEquals("", AppFiles.loadString(app(), "KEY_PROJECT_ID"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
