package au.com.welvavan.evie.Models;

import android.content.Context;

/**
 * The user's session for a project: the email and name the user gave and whether the user has
 * logged in. Each project keeps its own, under its id.
 */
public class AppSession {
    public String email = "";
    public String firstName = "";
    public String lastName = "";
    public boolean loggedIn;

    /**
     * The key is a project id. Values never saved load as "".
     */
    public void load(Context context, String key) {
        email = AppFiles.loadString(context, "KEY_SESSION_EMAIL_" + key);
        firstName = AppFiles.loadString(context, "KEY_SESSION_FIRST_NAME_" + key);
        lastName = AppFiles.loadString(context, "KEY_SESSION_LAST_NAME_" + key);
        loggedIn = isLoggedIn(context, key);
    }

    static boolean isLoggedIn(Context context, String key) {
        // Only a stored 1 counts. A missing key reads as 0.
        return AppFiles.readInt(context, "KEY_SESSION_LOGIN_" + key) == 1;
    }

    /** The email of the current project's user, or "". */
    public static String getUser(Context context) {
        // Two lookups: the current project id, then the email saved under it.
        return AppFiles.loadString(context, "KEY_SESSION_EMAIL_" + AppFiles.loadString(context, "KEY_PROJECT_ID"));
    }

    /** Records the email that the user gave as the current project's user. */
    public static void saveUser(Context context, String email) {
        AppFiles.saveString(context, "KEY_SESSION_EMAIL_" + AppFiles.loadString(context, "KEY_PROJECT_ID"), email);
    }

    /** Records the user's name, as the server gave it for the user's email. */
    public static void saveName(Context context, String firstName, String lastName) {
        String key = AppFiles.loadString(context, "KEY_PROJECT_ID");
        AppFiles.saveString(context, "KEY_SESSION_FIRST_NAME_" + key, firstName);
        AppFiles.saveString(context, "KEY_SESSION_LAST_NAME_" + key, lastName);
    }

    /** Records that the user has logged in to the current project. */
    public static void saveLogin(Context context) {
        AppFiles.saveInt(context, "KEY_SESSION_LOGIN_" + AppFiles.loadString(context, "KEY_PROJECT_ID"), 1);
        // The shared database instance is updated too. Otherwise its flag changes only on
        // construction, load() or clear().
        AppDatabase.getInstance(context).authenticated = true;
    }

    /** True when the project id is the one the app has stored as its current project. */
    public static boolean matchesProject(Context context, String projectId) {
        // A null or empty id never matches, and TextUtils.isEmpty means null throws no exception
        // here.
        return AppFiles.hasValue(projectId) && projectId.equals(AppFiles.loadString(context, "KEY_PROJECT_ID"));
    }
}
