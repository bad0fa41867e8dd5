package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.fragments.ModuleHost;

/**
 * Runs the host's action with a fixed pair of ints and a callback when the view is clicked.
 */
class ActionClickListener implements View.OnClickListener {
    final CoreViewHost owner;
    final ModuleHost action;
    final int arg1;
    final int arg2;
    final ActionCallback data;

    ActionClickListener(CoreViewHost owner, ModuleHost action, int arg1, int arg2, ActionCallback data) {
        this.owner = owner;
        this.action = action;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // The ints and the callback were bound when the listener was created, not read at click
        // time.
        action.onAction(arg1, arg2, data);
    }
}
