/*
 * Holds the layout and module a page shows and what it was opened with. setup must run before the
 * page acts, since onAction passes the page's module item and stack place on to PageNavigator.
 */
package au.com.welvavan.evie.Core.base;

import android.content.Context;

import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.fragments.ModuleHost;
import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.evie.Models.content.ContentItem;

/**
 * A page of the app: one module shown with its layout on the ContentHost activity.
 */
public abstract class BasePage extends ModuleHost {
    public PageTemplate layout;
    /** The item whose action opened this page, if any. */
    protected ContentItem callback;
    /** What the opening module handed on: its source module, item, parent or plugin data. */
    protected int sourceModuleId, parentModuleId;
    protected ContentItem sourceItem;
    protected Object pluginData;

    /**
     * The layout is set before setModuleId, because setModuleId builds currentItem from the
     * layout's template; with no layout the item's template is 0.
     */
    public void setup(PageTemplate layout, int moduleId, ContentItem callback) {
        this.layout = layout;
        this.callback = callback;
        setModuleId(moduleId);
    }
    public void setup(PageTemplate layout, int moduleId) { setup(layout, moduleId, null); }
    /**
     * Same as the two-argument setup: no opening item is kept.
     */
    public void bind(PageTemplate layout, int moduleId) { setup(layout, moduleId, null); }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
        this.currentItem = new ContentItem(moduleId, layout == null ? 0 : layout.templateId);
    }

    /**
     * The stack id becomes pageIndex, which onAction sends as the place new pages open from.
     */
    public void setStackId(int stackId) { this.pageIndex = stackId; }
    public void setSourceModuleId(int moduleId) { this.sourceModuleId = moduleId; }
    public void setParentModuleId(int moduleId) { this.parentModuleId = moduleId; }
    public void setSourceItem(ContentItem item) { this.sourceItem = item; }
    public void setPluginData(Object data) { this.pluginData = data; }

    public ContentHost getContentHost() {
        return (ContentHost) getActivity();
    }

    public Context getHostContext() {
        return getActivity();
    }

    /**
     * The module opens through PageNavigator with this page's item and stack place, so the new
     * page opens from here.
     */
    @Override
    public void onAction(int templateId, int moduleId, Object payload) {
        PageNavigator.checkAndOpenModule(getHostContext(), getContentHost(), templateId, moduleId, payload, currentItem, pageIndex, 0);
    }
}
