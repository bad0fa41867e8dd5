package au.com.welvavan.evie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.holyrosary.R;

import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app and loads the demo project (code ROSARY, English, access code RosaryCode) as a
 * user would, ending on the project's root screen.
 */
public abstract class DemoAppTest extends AppTest {
    protected BaseActivity root;

    protected void openDemo() throws Exception {
        Activity loader = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        typeCode(loader, "ROSARY");
        ((ListView) loader.findViewById(R.id.loader_list)).performItemClick(null, 0, 0);
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_code)).setText("RosaryCode");
        login.findViewById(R.id.login_ok).performClick();
        idle();
        login.findViewById(R.id.login_ok).performClick();
        idle();
        root = (BaseActivity) follow(loader);
    }

    /** Opens the module from the root, as its menu does. */
    protected void open(int template, int module) {
        PageNavigator.checkAndOpenModule(root, root, template, module, null, null, 0, 0);
        idle();
    }
}
