package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Core.fragments.ModuleHost;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.evie.Models.ExternalIntents;
import au.com.welvavan.evie.Models.content.ContentItem;

/**
 * Runs one of twelve action types using a comma-separated argument string.
 */
public class ActionListener implements View.OnClickListener {
    private ModuleHost target;
    private int actionType;
    private String actionArgs;

    public ActionListener(ModuleHost target, int actionType, String actionArgs) {
        this.target = target;
        this.actionType = actionType;
        this.actionArgs = actionArgs;
    }

    /**
     * Any exception, including a missing comma-separated part, a bad number, or an unknown type,
     * shows the generic error toast.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (this.actionType) {
                case 1:
                    ExternalIntents.openDocument((Context) this.target.getContext(), this.actionArgs);
                    return;
                case 2:
                    // The file-attachment call receives pageIndex plus one.
                    ExternalIntents.openFileAttachment((ContentHost) this.target.getActivity(), "", this.actionArgs, this.target.pageIndex + 1);
                    return;
                case 3:
                    // Expects "groupId,itemId"; the current module and item go along as the
                    // payload.
                    String[] parts = this.actionArgs.split(",");
                    this.target.onAction(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), new ContentItem(this.target.moduleId, this.target.currentItem.row));
                    return;
                case 4:
                    ExternalIntents.openDocument(this.target.getContext(), this.actionArgs);
                    return;
                case 5:
                    ExternalIntents.sendEmail(this.target.getContext(), this.actionArgs);
                    return;
                case 6:
                    String[] params = this.actionArgs.split(",");
                    ExternalIntents.openLocation(this.target.getContext(), params[0], params[1], "");
                    return;
                case 7:
                    String[] params1 = this.actionArgs.split(",");
                    ExternalIntents.openDirections(this.target.getContext(), params1[0], params1[1]);
                    return;
                case 8:
                    String[] params2 = this.actionArgs.split(",");
                    // Needs four parts; with fewer, the array index throws and the error toast is
                    // shown.
                    ExternalIntents.openGoogleRoute(this.target.getContext(), params2[0], params2[1], params2[2], params2[3]);
                    return;
                case 9:
                    String[] params3 = this.actionArgs.split(",");
                    ExternalIntents.openAttachment((ContentHost) this.target.getActivity(), this.target.pageIndex + 1, Integer.parseInt(params3[0]), params3[1], null);
                    return;
                case 10:
                    String[] params4 = this.actionArgs.split(",");
                    // Two parts show a point and four show a route; any other count does nothing,
                    // with no toast.
                    if (params4.length == 2) {
                        ExternalIntents.showHereMapAt(this.target.getContext(), params4[0], params4[1]);
                        return;
                    } else if (params4.length == 4) {
                        ExternalIntents.showRoute(this.target.getContext(), params4[0], params4[1], params4[2], params4[3], true, false);
                        return;
                    } else {
                        return;
                    }
                case 11:
                    String[] params5 = this.actionArgs.split(",");
                    ExternalIntents.showHereMap(this.target.getContext(), params5[0], params5[1]);
                    return;
                case 12:
                    String[] parts2 = this.actionArgs.split(",");
                    // Any count other than four is ignored silently, not reported as an error.
                    if (parts2.length != 4) {
                        return;
                    }
                    ExternalIntents.showVenueMap(this.target.getContext(), parts2[0], parts2[1], parts2[2], parts2[3]);
                    return;
                default:
                    throw new Exception();
            }
        } catch (Exception e) {
            Toast.makeText(this.target.getContext(), AppDatabase.getInstance(this.target.getAppContext()).getString(AppConstants.ERROR_MESSAGE), 0).show();
        }
    }
}
