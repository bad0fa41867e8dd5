package au.com.welvavan.evie.Core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import au.com.welvavan.evie.Models.ExternalIntents;
import au.com.welvavan.evie.Views.CustomDialog;

/**
 * With a URL the document opens directly; with a null or empty one it is prepared for the group.
 */
class DismissAndLinkListener implements View.OnClickListener {
    final CustomDialog dialog;
    final String url;
    final Context context;
    final int groupId;

    DismissAndLinkListener(CustomDialog dialog, String url, Context context, int groupId) {
        this.dialog = dialog;
        this.url = url;
        this.context = context;
        this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (TextUtils.isEmpty(this.url)) {
            PageNavigator.prepareDocument(this.context, this.groupId);
        } else {
            ExternalIntents.openDocument(this.context, this.url);
        }
    }
}
