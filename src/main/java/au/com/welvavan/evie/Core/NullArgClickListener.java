package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.fragments.ModuleHost;

/**
 * Same as the action click listener, but always passes a null third argument.
 */
class NullArgClickListener implements View.OnClickListener {
    final CoreViewHost owner;
    final ModuleHost action;
    final int arg1;
    final int arg2;

    NullArgClickListener(CoreViewHost owner, ModuleHost action, int arg1, int arg2) {
        this.owner = owner;
        this.action = action;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void onClick(View v) {
        // The cast picks the Object overload of onAction, whatever else is overloaded.
        action.onAction(arg1, arg2, (Object) null);
    }
}
