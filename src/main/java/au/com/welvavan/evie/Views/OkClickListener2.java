package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * OK of the notification popup: opens the notification's target and closes.
 */
class OkClickListener2 implements View.OnClickListener {
    final NotificationDialog dialog;

    OkClickListener2(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.sendAction();
    }
}
