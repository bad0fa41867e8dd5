package au.com.welvavan.evie.Core;

import android.content.Context;
import android.widget.EditText;

import au.com.welvavan.evie.Models.AppSession;
import au.com.welvavan.evie.Views.DialogCallback;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.holyrosary.R;

/**
 * A location that needs a logged-in user was left without one: asks for the user's email, which
 * the server sends the user's profile to; once it has, the email is the project's user and the
 * location is opened again.
 */
class RetryProgress implements DialogCallback {
    final RetryCallback outer;

    RetryProgress(RetryCallback outer, Context context) {
        this.outer = outer;
        LoginDialog dialog = new LoginDialog(context, 2);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onAction(LoginDialog ld, int mode, boolean rememberProfile) {
        // Whatever the login code field holds is saved as the user. The field is read from the
        // dialog before the dialog is dismissed.
        AppSession.saveUser(ld.getContext(), ((EditText) ld.findViewById(R.id.login_code)).getText().toString());
        ld.dismiss();
        // Opens again the location that was left, by its template and module.
        outer.onResult(outer.templateId, outer.moduleId);
    }

    @Override
    public boolean onClose(LoginDialog ld, int mode) {
        return false;
    }
}
