/*
 * Binds a template id, module id and data object to a view when the listener is built, so each
 * click calls onAction on the stored ModuleHost with exactly those three values.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.fragments.ModuleHost;

class ActionClickListener implements View.OnClickListener {
    final CoreViewHost owner;
    final ModuleHost action;
    final int templateId;
    final int moduleId;
    final ActionCallback data;

    ActionClickListener(CoreViewHost owner, ModuleHost action, int templateId, int moduleId, ActionCallback data) {
        this.owner = owner;
        this.action = action;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        action.onAction(templateId, moduleId, data);
    }
}
