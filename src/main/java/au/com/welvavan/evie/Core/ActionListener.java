/*
 * Turns a numeric action type and a comma-separated argument string into a click action on a
 * ModuleHost's screen. Most cases open documents, attachments, email, maps or routes through
 * ExternalIntents, and one case calls back into the host's onAction. Each case splits the string
 * itself and passes the pieces by position, so the count and order of comma-separated values must
 * match the chosen type. Any exception inside the switch, including an unknown type, a missing
 * piece or a non-numeric id, ends in a short error toast.
 */
package au.com.welvavan.evie.Core;

import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Core.fragments.ModuleHost;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.evie.Models.ExternalIntents;
import au.com.welvavan.evie.Models.content.ContentItem;

public class ActionListener implements View.OnClickListener {
    private ModuleHost target;
    /**
     * Selects the case in onClick; any value outside 1 to 12 reaches the default branch and shows
     * the error toast.
     */
    private int actionType;
    /**
     * Split on commas by most cases, so a value that holds its own comma shifts every later piece.
     */
    private String actionArgs;

    public ActionListener(ModuleHost target, int actionType, String actionArgs) {
        this.target = target;
        this.actionType = actionType;
        this.actionArgs = actionArgs;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (this.actionType) {
                case 1:
                    ExternalIntents.openDocument(this.target.getContext(), this.actionArgs);
                    return;
                case 2:
                    // The host activity must be a ContentHost, or the cast throws and the toast
                    // shows; the page index is passed as pageIndex plus one.
                    ExternalIntents.openFileAttachment((ContentHost) this.target.getActivity(), "", this.actionArgs, this.target.pageIndex + 1);
                    return;
                case 3:
                    // Expects "templateId,moduleId": "12,34" calls onAction(12, 34, ...) with a
                    // ContentItem built from the host's moduleId and current row.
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
                    String[] destination = this.actionArgs.split(",");
                    ExternalIntents.openDirections(this.target.getContext(), destination[0], destination[1]);
                    return;
                case 8:
                    String[] route = this.actionArgs.split(",");
                    // Needs four pieces; fewer throws ArrayIndexOutOfBoundsException, which the
                    // catch below turns into the toast.
                    ExternalIntents.openGoogleRoute(this.target.getContext(), route[0], route[1], route[2], route[3]);
                    return;
                case 9:
                    String[] attachment = this.actionArgs.split(",");
                    ExternalIntents.openAttachment((ContentHost) this.target.getActivity(), this.target.pageIndex + 1, Integer.parseInt(attachment[0]), attachment[1], null);
                    return;
                case 10:
                    String[] mapArgs = this.actionArgs.split(",");
                    // Two pieces show a point and four show a route; any other count returns
                    // quietly, with no toast.
                    if (mapArgs.length == 2) {
                        ExternalIntents.showHereMapAt(this.target.getContext(), mapArgs[0], mapArgs[1]);
                        return;
                    } else if (mapArgs.length == 4) {
                        ExternalIntents.showRoute(this.target.getContext(), mapArgs[0], mapArgs[1], mapArgs[2], mapArgs[3], true, false);
                        return;
                    } else {
                        return;
                    }
                case 11:
                    String[] point = this.actionArgs.split(",");
                    ExternalIntents.showHereMap(this.target.getContext(), point[0], point[1]);
                    return;
                case 12:
                    String[] venue = this.actionArgs.split(",");
                    // Any count other than four returns without a toast, whereas cases 6 to 9 and
                    // 11 reach the toast when pieces are missing.
                    if (venue.length != 4) {
                        return;
                    }
                    ExternalIntents.showVenueMap(this.target.getContext(), venue[0], venue[1], venue[2], venue[3]);
                    return;
                default:
                    // Thrown only to reach the shared catch, so an unknown type reports the same
                    // error as a failed action.
                    throw new Exception();
            }
        } catch (Exception e) {
            // The message text is read from the app database under its constant key, not from
            // Android resources.
            Toast.makeText(this.target.getContext(), AppDatabase.getInstance(this.target.getAppContext()).getString(AppConstants.ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
        }
    }
}
