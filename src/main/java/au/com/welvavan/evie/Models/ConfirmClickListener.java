/*
 * Opens a stored URL through ExternalIntents when the dialog button it listens to is pressed.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The confirm dialog's positive button: opens the URL.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String url;

    ConfirmClickListener(Context ctx, String url) {
        this.context = ctx;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is not checked, so every click reaching this listener opens the
        // URL.
        ExternalIntents.openUrl(context, url);
    }
}
