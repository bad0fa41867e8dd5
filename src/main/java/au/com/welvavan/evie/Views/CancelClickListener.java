/*
 * Dismisses the dialog it was built with on any tap; it keeps only that dialog and ignores the
 * tapped view.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Cancel of the notification popup: closes it.
 */
class CancelClickListener implements View.OnClickListener {
    final NotificationDialog dialog;

    CancelClickListener(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
