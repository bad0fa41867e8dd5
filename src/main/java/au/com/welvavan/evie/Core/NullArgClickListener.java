/*
 * Click handler that calls onAction on the stored ModuleHost with a fixed template id and module
 * id, and null as the third argument.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.fragments.ModuleHost;

class NullArgClickListener implements View.OnClickListener {
    final CoreViewHost owner;
    final ModuleHost action;
    final int templateId;
    final int moduleId;

    NullArgClickListener(CoreViewHost owner, ModuleHost action, int templateId, int moduleId) {
        this.owner = owner;
        this.action = action;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View v) {
        action.onAction(templateId, moduleId, null);
    }
}
