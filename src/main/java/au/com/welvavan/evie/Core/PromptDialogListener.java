/*
 * Completes a prompt step for StepRunner. Pressing the dialog action dismisses it, marks the
 * step's ItemState as purchased, saves it, and tells the runner's listener the step is complete.
 * Closing the dialog returns false and triggers nothing.
 */
package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.evie.Views.DialogCallback;
import au.com.welvavan.evie.Views.LoginDialog;

class PromptDialogListener implements DialogCallback {
    PromptDialogListener(StepRunner owner, ItemState itemState) {
        this.owner = owner;
        this.state = itemState;
    }

    @Override
    public void onAction(LoginDialog dialog, int mode, boolean rememberProfile) {
        dialog.dismiss();
        state.purchased = true;
        state.save(owner.context);
        // Saving before onCompleted means showPrompt finds the step already purchased on later
        // runs and skips the dialog.
        owner.listener.onCompleted();
    }

    @Override
    public boolean onClose(LoginDialog dialog, int mode) {
        return false;
    }

    final StepRunner owner;
    final ItemState state;
}
