/*
 * Runs one step of a sequence, chosen by step type. Type 950 shows a prompt dialog, 951 checks a
 * purchase, 952 starts an async load and 953 shows an announcement image; any other type completes
 * at once. Each path ends by calling the StepListener with onCompleted to move on, or with
 * onResult and a row and column to jump to. The load path also reports onFinished or onError.
 * Helper listeners call back into notifyCompleted and onResult, and read the shared context, step
 * and listener fields.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.evie.Models.media.ImageUrlBuilder;
import au.com.welvavan.evie.Views.LoginDialog;

public class StepRunner {

    Context context;
    ContentItem step;              // step data

    private ContentItem source;    // associated content item
    StepListener listener;         // completion listener
    private boolean handled;       // if we handled the completion listener already

    public StepRunner(Context context, ContentItem source, ContentItem step, StepListener listener) {
        this.handled = false;
        this.context = context;
        this.source = source;
        this.step = step;
        this.listener = listener;
    }

    public void run() {
        switch (step.getStepType()) {
            case 950: {
                this.showPrompt();
                break;
            }

            case 951: {
                this.checkAccess();
                break;
            }

            case 952: {
                this.loadAsync();
                break;
            }

            case 953: {
                this.showAnnouncement();
                break;
            }

            default: {
                // unknown step, silently skip
                listener.onCompleted();
            }
        }
    }

    protected void showAnnouncement() {
        AppDatabase database = AppDatabase.getInstance(context);
        String imageFile = database.getString(step, 220);

        // With no image configured there is nothing to show, so the step completes straight away.
        if (imageFile == null || imageFile.isEmpty()) {
            this.notifyCompleted();
            return;
        }

        ImageUrlBuilder.show(context, imageFile, new StepRunnerListener(this));
    }

    protected void notifyCompleted() {
        // Skips onCompleted when onResult already fired for this announcement, then clears the
        // flag. A completion that follows a result is therefore swallowed once.
        if (!handled) {
            listener.onCompleted();
        }
        handled = false;
    }

    protected void onResult(int rowId, int colId) {
        handled = true;
        listener.onResult(rowId, colId);
    }

    protected void checkAccess() {
        AppDatabase database = AppDatabase.getInstance(context);

        // flag 2 inverts which outcome continues on
        boolean paymentRequired = database.getBoolean(step, 2);

        // get the item to check
        int successRow = database.getInt(step, 133);
        int successCol = database.getInt(step, 134);

        ItemState itemState = new ItemState();
        // A purchase counts only when the saved state loads and is marked purchased. For example,
        // a purchased item with flag 2 set jumps to 131/132, while an unpurchased one with flag 2
        // set continues.
        boolean hasPurchased = itemState.load(context, new ContentItem(successCol, successRow)) && itemState.purchased;


        if (hasPurchased) {

            if (paymentRequired) {
                // continue to target location
                successRow = database.getInt(step, 131);
                successCol = database.getInt(step, 132);
                listener.onResult(successRow, successCol);
            } else {
                // continue on
                listener.onCompleted();
            }
        } else {

            if (paymentRequired) {
                // continue on
                listener.onCompleted();
            } else {
                // continue to target location
                successRow = database.getInt(step, 131);
                successCol = database.getInt(step, 132);
                listener.onResult(successRow, successCol);
            }
        }
    }

    protected void loadAsync() {
        // The task reports back through this runner's listener and context.
        new StepLoadTask(this, context, step).execute();
    }

    protected void showPrompt() {
        ItemState bookmarkState = new ItemState();
        // The step's own saved state is loaded here, and the same object is handed to the dialog
        // listener, which marks it purchased when the action is taken.
        bookmarkState.load(context, step);

        // already done, go straight to next step
        if (bookmarkState.purchased) {
            listener.onCompleted();
            return;
        }

        // show the prompt
        LoginDialog dialog = new LoginDialog(context, 5, step);
        // If the dialog is closed instead of actioned, PromptDialogListener makes no listener
        // call, so no next step is started from here.
        dialog.setListener(new PromptDialogListener(this, bookmarkState));
        dialog.show();
    }
}
