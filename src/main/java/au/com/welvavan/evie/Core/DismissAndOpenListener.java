package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Views.CustomDialog;

/**
 * Dismisses the dialog first, then asks for an email for the module's document.
 */
class DismissAndOpenListener implements View.OnClickListener {
    final CustomDialog dialog;
    final Context context;
    final int moduleId;

    DismissAndOpenListener(CustomDialog dialog, Context context, int moduleId) {
        this.dialog = dialog;
        this.context = context;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        PageNavigator.promptEmail(this.context, this.moduleId);
    }
}
