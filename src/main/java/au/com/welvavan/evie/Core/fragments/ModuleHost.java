package au.com.welvavan.evie.Core.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.content.ContentItem;

/**
 * A fragment that shows one module and opens the modules its actions name.
 */
public abstract class ModuleHost extends Fragment {
    public int moduleId;
    /** The place of this page in the host's stack. */
    public int pageIndex;
    /** The module's item. */
    public ContentItem currentItem;

    /** Opens the module (template, module) one place deeper, with the payload as plugin data. */
    public abstract void onAction(int templateId, int moduleId, Object payload);

    public Context getAppContext() {
        // Returns null when the fragment is not attached, instead of throwing.
        return getContext() == null ? null : getContext().getApplicationContext();
    }
}
