package au.com.welvavan.evie.Core.Page;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.holyrosary.R;

import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app, loads the demo project ROSARY in English behind its access code and opens
 * modules on the root screen.
 */
public abstract class OpenedProject extends AppTest {
    public static BaseActivity openProject() throws Exception {
        Activity loader = launch();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        typeCode(loader, "ROSARY");
        ((ListView) loader.findViewById(R.id.loader_list)).performItemClick(null, 0, 0);
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_code)).setText("RosaryCode");
        login.findViewById(R.id.login_ok).performClick();
        idle();
        login.findViewById(R.id.login_ok).performClick();
        idle();
        return (BaseActivity) follow(loader);
    }

    /** Opens the module the way a tap does and returns the page on top. */
    public static Fragment open(BaseActivity root, int templateId, int moduleId) {
        PageNavigator.checkAndOpenModule(root, root, templateId, moduleId, null, null, 0, 0);
        idle();
        return root.getTopFragment();
    }
}
