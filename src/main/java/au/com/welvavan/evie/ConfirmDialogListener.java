/*
 * Reacts to the login dialog shown by the loader. Its action button retries the load, while
 * closing it dismisses the dialog, clears the project response and session, and restarts loading.
 */
package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.SessionUtils;
import au.com.welvavan.evie.Views.DialogCallback;
import au.com.welvavan.evie.Views.LoginDialog;

class ConfirmDialogListener implements DialogCallback {
    ConfirmDialogListener(Loader loader) {
        this.loader = loader;
    }
    @Override
    public void onAction(LoginDialog ld, int mode, boolean rememberProfile) {
        // The dialog is left open here; only onClose dismisses it.
        loader.retry();
    }
    @Override
    public boolean onClose(LoginDialog ld, int mode) {
        ld.dismiss();
        loader.projectResponse = null;
        SessionUtils.clearSession(loader);
        loader.startLoading();
        return true;
    }
    final Loader loader;
}
