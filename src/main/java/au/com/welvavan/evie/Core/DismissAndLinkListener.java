/*
 * Handles a dialog button click. It closes the dialog and then either opens the stored document
 * URL or, when there is no URL, hands the stored module id to PageNavigator.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import au.com.welvavan.evie.Models.ExternalIntents;
import au.com.welvavan.evie.Views.CustomDialog;

/**
 * With a URL the document opens directly; with a null or empty one the module's document is
 * prepared.
 */
class DismissAndLinkListener implements View.OnClickListener {
    final CustomDialog dialog;
    final String url;
    final Context context;
    final int moduleId;

    DismissAndLinkListener(CustomDialog dialog, String url, Context context, int moduleId) {
        this.dialog = dialog;
        this.url = url;
        this.context = context;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before either branch, so the dialog is already closed if opening the document
        // throws.
        this.dialog.dismiss();
        if (TextUtils.isEmpty(this.url)) {
            PageNavigator.prepareDocument(this.context, this.moduleId);
        } else {
            ExternalIntents.openDocument(this.context, this.url);
        }
    }
}
