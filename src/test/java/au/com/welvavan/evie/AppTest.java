package au.com.welvavan.evie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.holyrosary.R;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the stub server, runs server calls as they are made, creates the manifest's providers
 * and starts the app from its
 * launcher intent.
 */
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        // AsyncTasks run at once on the calling thread, so a server call has finished before the
        // next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A device creates the manifest's providers as the app starts; Robolectric waits for a query.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A device's player plays any sound it is given; Robolectric's knows none until told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** The activity that the manifest's launcher intent names, created and shown. */
    protected static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume; idle then runs the work those steps posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity of this app that the given one started, created and shown; the given one when none. */
    protected static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An intent with no component, such as one viewing a link, goes to the system and is not
        // followed.
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return started;
    }

    /** Starts the app and loads the demo project ROSARY in English behind its access code; the root. */
    protected static BaseActivity openProject() throws Exception {
        return openProject("ROSARY", 0, "RosaryCode");
    }

    /** Loads the project of the code, picking the language row when a list shows (-1: none). */
    protected static BaseActivity openProject(String code, int languageRow, String access) throws Exception {
        Activity loader = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        typeCode(loader, code);
        // A languageRow of -1 skips this step, for a project that shows no language list.
        if (languageRow >= 0) {
            ((ListView) loader.findViewById(R.id.loader_list)).performItemClick(null, languageRow, 0);
            idle();
        }
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_code)).setText(access);
        // The login dialog is looked up once, so both presses of OK go to the same dialog. The
        // idle after each press lets the server's answer be handled.
        login.findViewById(R.id.login_ok).performClick();
        idle();
        login.findViewById(R.id.login_ok).performClick();
        idle();
        return (BaseActivity) follow(loader);
    }

    /** Opens the module the way a tap does and returns the page on top. */
    protected static Fragment open(BaseActivity root, int templateId, int moduleId) {
        PageNavigator.checkAndOpenModule(root, root, templateId, moduleId, null, null, 0, 0);
        idle();
        // Read after idle, once the page's fragment transaction has run.
        return root.getTopFragment();
    }

    /** Types a project code into the Loader's code entry and sends it. */
    protected static void typeCode(Activity loader, String code) {
        ((EditText) loader.findViewById(R.id.loader_code)).setText(code);
        loader.findViewById(R.id.loader_go).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views below the view, in screen order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // A hidden view hides everything below it, whether INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Empty texts are left out, so a blank label adds nothing to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
