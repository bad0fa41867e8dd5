/*
 * Handles the No button of the camera scanner prompt. It leaves a breadcrumb, shows a short toast
 * with the unable_strat_camera string, and lets the loader carry on without the scanner.
 */
package au.com.welvavan.evie;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.holyrosary.R;

import com.bugsnag.android.Bugsnag;

class ScannerDenyListener implements DialogInterface.OnClickListener {
    ScannerDenyListener(Loader loader) {
        this.loader = loader;
    }
    @Override
    public void onClick(DialogInterface dlg, int button) {
        Bugsnag.leaveBreadcrumb("Start scanner 'NO' button clicked. ");

        Toast.makeText(loader, R.string.unable_strat_camera, Toast.LENGTH_SHORT).show();
        loader.continueWithoutScanner();
    }
    final Loader loader;
}
