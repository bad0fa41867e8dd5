package au.com.welvavan.evie.Models;

import android.content.Context;

/**
 * Ends the current project: forgets the stored project, its language, its user's session and its
 * downloaded content, so the next start asks for a project again.
 */
public class SessionUtils {
    public static void clearSession(Context context) {
        // Read before the keys are removed, because the session keys end with this project's id.
        String projectId = AppFiles.loadString(context, "KEY_PROJECT_ID");
        AppFiles.remove(context, "KEY_PROJECT_ID", "KEY_BUILD_TYPE", "KEY_LANGUAGE",
                "KEY_SESSION_EMAIL_" + projectId, "KEY_SESSION_LOGIN_" + projectId,
                "KEY_SESSION_FIRST_NAME_" + projectId, "KEY_SESSION_LAST_NAME_" + projectId);
        AppDatabase.getInstance(context).clear();
    }
}
