package au.com.welvavan.evie.Models;

import android.content.Context;

/**
 * Records what the user did, tagged with the current project; events go to the app's log.
 */
public class AnalyticsTracker {
    /**
     * Read once, when the tracker is made; a project loaded later does not change it.
     */
    private final String projectId;

    public AnalyticsTracker(Context context) {
        projectId = AppDatabase.getInstance(context).projectId;
    }

    public void trackEvent(String category, String action, String label) {
        AppConstants.log("Event " + projectId + ": " + category + "/" + action + "/" + label);
    }
}
