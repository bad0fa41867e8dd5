package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Views.CustomDialog;

/**
 * Dismisses the dialog first, then asks for an email for the group.
 */
class DismissAndOpenListener implements View.OnClickListener {
    final CustomDialog dialog;
    final Context context;
    final int groupId;

    DismissAndOpenListener(CustomDialog dialog, Context context, int groupId) {
        this.dialog = dialog;
        this.context = context;
        this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        PageNavigator.promptEmail(this.context, this.groupId);
    }
}
