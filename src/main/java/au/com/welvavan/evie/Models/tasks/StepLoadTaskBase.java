package au.com.welvavan.evie.Models.tasks;

import android.content.Context;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An async load step: asks the server whether the user may go on past the step. An answer of 200
 * is a success, any other answer a failed load, and no answer a failed task.
 */
public abstract class StepLoadTaskBase {
    private final Context context;
    private final ContentItem step;

    protected StepLoadTaskBase(Context context, ContentItem step) {
        this.context = context;
        this.step = step;
    }

    public abstract void onLoaded(boolean success);
    public abstract void onFailed();

    /**
     * Without an exception, onLoaded or onFailed runs once, later, on the main thread.
     */
    public void execute() {
        JSONObject request = AppDatabase.createRequest(context);
        try {
            // If this fails, onFailed runs before execute returns and nothing is sent.
            request.put("templateId", step.getTemplateId()).put("moduleId", step.getModuleId());
        } catch (JSONException e) {
            onFailed();
            return;
        }
        new JsonCallback(ServerConfig.getStepUrl()) {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    onFailed();
                } else {
                    // A missing or non-integer "response" reads as 0, so it counts as a failed
                    // load, not a failed task.
                    onLoaded(response.optInt("response") == 200);
                }
            }
        }.execute(request);
    }
}
