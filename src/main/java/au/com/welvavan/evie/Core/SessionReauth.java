package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Views.DialogCallback;
import au.com.welvavan.evie.Views.LoginDialog;

/**
 * The server no longer knows the user's session: asks for the user's email and sends it with the
 * module's request so the server can send a new access link, then closes.
 */
class SessionReauth implements DialogCallback {
    final SessionCheckCallback outer;

    SessionReauth(SessionCheckCallback outer, Context context) {
        this.outer = outer;
        LoginDialog dialog = new LoginDialog(context, 6);
        // The module's request goes with the dialog so the email can be sent along with it. It
        // must be set before show.
        dialog.pendingData = AppDatabase.createRequest(context);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onAction(LoginDialog ld, int mode, boolean rememberProfile) {
        // Unlike RetryProgress, this only closes: no user is saved and the module is not opened
        // again.
        ld.dismiss();
    }

    @Override
    public boolean onClose(LoginDialog ld, int mode) {
        return false;
    }
}
