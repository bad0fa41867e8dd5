/*
 * Links PageNavigator's module-opening flow to a ContentHost. It carries every argument needed to
 * open the module again and answers each step of the flow. A result reopens the module through
 * checkAndOpenModule, one level deeper. A next step shows the module directly unless a session
 * check must come first. An error clears the host's content, and finishing refreshes it.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.content.ContentItem;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.evie.Models.ServerConfig;

import org.json.JSONObject;

/**
 * Flow callbacks for opening a module; each redirect reopens it one hop deeper.
 */
class RetryCallback extends SequenceListener {
    final Context context;
    final ContentHost contentHost;
    final int templateId;
    final int moduleId;
    final Object pluginData;
    final ContentItem callback;
    final int position;
    final int depth;

    RetryCallback(Context context, ContentHost contentHost, int templateId, int moduleId, Object pluginData, ContentItem callback, int position, int depth) {
        this.context = context;
        this.contentHost = contentHost;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.pluginData = pluginData;
        this.callback = callback;
        this.position = position;
        this.depth = depth;
    }

    @Override
    public void onCompleted() {
        // RetryProgress receives this callback and the context; it is created only for what its
        // constructor does, and no reference to it is kept.
        new RetryProgress(this, this.context);
    }

    @Override
    public void onResult(int templateId, int moduleId) {
        // Each pass through checkAndOpenModule is one hop deeper.
        PageNavigator.checkAndOpenModule(this.context, this.contentHost, templateId, moduleId, this.pluginData, this.callback, this.position, this.depth + 1);
    }

    @Override
    public void onNextStep(int templateId, int moduleId) {
        // Template 140 needs a session check before it is shown.
        if (templateId == 140) {
            JSONObject data = AppDatabase.createRequestJson(this.context);
            // SessionCheckCallback reads templateId and moduleId from this object's fields, so on
            // success it shows the module stored at construction, not the ids passed to this call.
            SessionCheckCallback sessionCheckCallback = new SessionCheckCallback(this, ServerConfig.getSessionUrl());
            sessionCheckCallback.execute(data);
            return;
        }
        // The direct show keeps the current depth; only onResult increases it.
        PageNavigator.showModule(this.context, this.contentHost, templateId, moduleId, this.pluginData, this.callback, this.position, this.depth);
    }

    @Override
    public void onError() {
        this.contentHost.setContent(null, false);
    }

    @Override
    public void onFinished() {
        this.contentHost.refresh();
    }
}
