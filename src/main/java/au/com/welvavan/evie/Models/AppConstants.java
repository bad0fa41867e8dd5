/*
 * Holds the ids the code passes to AppDatabase.getString to fetch localized strings, and logging
 * helpers that write at info, debug, warning and error levels.
 */
package au.com.welvavan.evie.Models;

import android.util.Log;

/**
 * Ids of the project's localized strings that the code names, and the app's log calls.
 */
public class AppConstants {
    /**
     * Each id must match a key of the server's "strings" object, which AppDatabase.load parses to
     * an integer; an id the stored project lacks reads back as "".
     */
    public static final int ACCESS_CODE_RETRY_MESSAGE = 701;
    public static final int ACCESS_EMAIL_SENT_MESSAGE = 702;
    public static final int CALENDAR_ERROR = 703;
    public static final int CONFIRM_BUTTON = 704;
    public static final int CONFIRM_LINK_BUTTON = 705;
    public static final int CONFIRM_MESSAGE = 706;
    public static final int CONFIRM_TITLE = 707;
    public static final int EMAIL_PROMPT = 708;
    public static final int EMAIL_PROMPT_MESSAGE = 709;
    public static final int ERROR_MESSAGE = 710;
    public static final int ERROR_OPEN_MODULE = 711;
    public static final int ERROR_OPEN_PAGE = 712;
    public static final int ERROR_SELF_LINK = 713;
    public static final int LINKEDIN_ERROR = 714;
    public static final int LOGIN_DEFAULT_MESSAGE = 715;
    public static final int LOGIN_DEFAULT_TITLE = 716;
    public static final int LOGIN_RETRY_MESSAGE = 717;
    public static final int MAP_SEARCH_ERROR = 718;
    public static final int NOTIFICATION_CLOSE_LABEL = 719;
    public static final int NOTIFICATION_OK_LABEL = 720;
    public static final int PROFILE_EMAIL_SENT_MESSAGE = 721;
    public static final int QR_CODE_ERROR = 722;
    public static final int REFRESH_CONTENT = 723;
    public static final int REQUEST_FAILED_MESSAGE = 724;
    public static final int WEATHER_ERROR = 725;

    /**
     * Every helper below logs under this one tag, so filtering the log by it shows all of the
     * app's messages.
     */
    private static final String TAG = "Evie";

    /**
     * String.valueOf turns a null message into the text "null" rather than passing null on;
     * AnalyticsTracker's events go through this info-level call.
     */
    public static void log(String message) { Log.i(TAG, String.valueOf(message)); }
    public static void logDebug(String message) { Log.d(TAG, String.valueOf(message)); }
    public static void logWarning(String message) { Log.w(TAG, String.valueOf(message)); }
    public static void logError(String message) { Log.e(TAG, String.valueOf(message)); }
}
