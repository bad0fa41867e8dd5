/*
 * Drives the app's start screens from system properties and captures whatever ends up on screen.
 * start launches the app, answers the first prompt by camera or by typing, submits the loader
 * code, and clicks list rows in order. It then enters an access code in a login dialog, follows
 * into the next activity, and navigates to each requested module, answering an email prompt where
 * one appears. After two seconds of looper time it draws the activity, and any showing dialog,
 * into one bitmap. It also collects the visible texts, an intent for another app and the latest
 * toast. A property left empty skips its step.
 */
package au.com.welvavan.evie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.holyrosary.R;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: launches the app against the stub server, answers its first
 * screens from the settings given (-Devie.code, -Devie.pick, -Devie.access; -Devie.camera scans
 * that image instead of typing a code; -Devie.open opens the modules "template,module[;template,module]", and
 * -Devie.email answers the email prompt of a module that needs a known user) and writes
 * what the screen shows to target/screen.png and target/screen.txt. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity activity = launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Only an alert dialog that is showing counts as the first prompt. The positive button is
        // pressed when camera scanning is asked for, and the negative one otherwise.
        if (prompt instanceof AlertDialog && prompt.isShowing()) {
            boolean scan = System.getProperty("evie.camera") != null;
            ((AlertDialog) prompt).getButton(scan ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }
        String code = System.getProperty("evie.code", "");
        if (!code.isEmpty()) {
            ((EditText) activity.findViewById(R.id.loader_code)).setText(code);
            activity.findViewById(R.id.loader_go).performClick();
            idle();
        }
        // The rows are given as comma-separated positions. For example, "1,0" clicks row 1 and
        // then row 0 of the list as it stands after the first click. An empty property splits to
        // one empty string, which is skipped, and a pick is also skipped once the list stops being
        // visible.
        for (String pick : System.getProperty("evie.pick", "").split(",")) {
            ListView list = activity.findViewById(R.id.loader_list);
            if (!pick.isEmpty() && list.getVisibility() == View.VISIBLE) {
                list.performItemClick(null, Integer.parseInt(pick), 0);
                idle();
            }
        }
        Dialog login = ShadowDialog.getLatestDialog();
        String access = System.getProperty("evie.access", "");
        // The login dialog must differ from the first prompt so that the same dialog is not
        // answered twice. It is filled only when an access code is given.
        if (login != prompt && login != null && login.isShowing() && !access.isEmpty()) {
            ((EditText) login.findViewById(R.id.login_code)).setText(access);
            login.findViewById(R.id.login_ok).performClick();
            login.findViewById(R.id.login_ok).performClick();
            idle();
        }
        // Later steps act on the activity that follow returns.
        activity = follow(activity);
        String open = System.getProperty("evie.open", "");
        Intent external = null;
        // Each ";"-separated "template,module" pair is passed to navigateTo. Only a ContentHost
        // can navigate, so other activities skip every module.
        for (String module : open.split(";")) {
            if (module.isEmpty() || !(activity instanceof ContentHost)) {
                continue;
            }
            ((ContentHost) activity).navigateTo(module);
            idle();
            Dialog asked = ShadowDialog.getLatestDialog();
            String email = System.getProperty("evie.email", "");
            // An email prompt is recognised as a showing dialog, other than the login one, that
            // has a login_code field.
            if (asked != login && asked != null && asked.isShowing() && asked.findViewById(R.id.login_code) != null && !email.isEmpty()) {
                ((EditText) asked.findViewById(R.id.login_code)).setText(email);
                asked.findViewById(R.id.login_ok).performClick();
                idle();
                asked.findViewById(R.id.login_ok).performClick();
                idle();
            }
            // Peeking leaves the started intent in place for follow. Only the last module's intent
            // is kept, to report an app outside this one.
            external = shadowOf(activity).peekNextStartedActivity();
            activity = follow(activity);
        }

        // Two seconds of looper time let delayed work, such as image loads, finish before the shot
        // is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        List<String> shown = new ArrayList<>(texts(screen));
        Dialog top = ShadowDialog.getLatestDialog();
        if (top != null && top.isShowing()) {
            View dialog = top.getWindow().getDecorView();
            // The dialog is centred by shifting the canvas by half the size difference. A 1080 px
            // wide screen with an 800 px dialog shifts it 140 px.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            shown.add("[dialog]");
            shown.addAll(texts(dialog));
        }
        // Only intents without a component, meant for another app, are reported, written out as a
        // URI.
        if (external != null && external.getComponent() == null) {
            shown.add("[another app] " + external.toUri(0));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            shown.add("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        // Both outputs go into target, which must already exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(Paths.get("target/screen.txt"), shown, StandardCharsets.UTF_8);
        System.out.println("Screen (" + activity.getClass().getSimpleName() + "):\n  " + String.join("\n  ", shown));
    }
}
