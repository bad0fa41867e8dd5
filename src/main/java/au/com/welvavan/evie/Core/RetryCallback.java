package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.content.ContentItem;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.evie.Models.ServerConfig;

import org.json.JSONObject;

/**
 * Flow callbacks for opening a module; each retry reopens it with the count one higher.
 */
class RetryCallback extends SequenceListener {
    final Context context;
    final ContentHost database;
    final int arg1;
    final int arg2;
    final Object payload;
    final ContentItem pageRef;
    final int groupId;
    final int retryCount;

    RetryCallback(Context context, ContentHost database, int arg1, int arg2, Object payload, ContentItem pageRef, int groupId, int retryCount) {
        this.context = context;
        this.database = database;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.payload = payload;
        this.pageRef = pageRef;
        this.groupId = groupId;
        this.retryCount = retryCount;
    }

    @Override
    public void onCompleted() {
        new RetryProgress(this, this.context);
    }

    @Override
    public void onResult(int key, int itemId) {
        // The count grows with each pass through checkAndOpenModule.
        PageNavigator.checkAndOpenModule(this.context, this.database, key, itemId, this.payload, this.pageRef, this.groupId, this.retryCount + 1);
    }

    @Override
    public void onNextStep(int moduleId, int itemId) {
        // Module 140 needs a session check before it is shown.
        if (moduleId == 140) {
            // The module is shown only after the session check answers with 200.
            JSONObject data = AppDatabase.createRequestJson(this.context);
            SessionCheckCallback sessionCheckCallback = new SessionCheckCallback(this, ServerConfig.getSessionUrl());
            JSONObject[] jSONObjectArr = new JSONObject[1];
            jSONObjectArr[0] = data;
            sessionCheckCallback.execute(jSONObjectArr);
            return;
        }
        PageNavigator.showModule(this.context, this.database, moduleId, itemId, this.payload, this.pageRef, this.groupId, this.retryCount);
    }

    @Override
    public void onError() {
        // On error the host's content is cleared.
        this.database.setContent(null, false);
    }

    @Override
    public void onFinished() {
        this.database.refresh();
    }
}
