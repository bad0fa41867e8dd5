package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;

/**
 * The app's stored values (one SharedPreferences file), its files folder and unit conversions.
 */
public class AppFiles {
    private static SharedPreferences prefs(Context context) {
        // Every key of the app shares this one file.
        return context.getSharedPreferences("evie", Context.MODE_PRIVATE);
    }

    public static boolean hasValue(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static void saveInt(Context context, String key, int value) {
        // apply() writes in the background. The value is readable at once from memory.
        prefs(context).edit().putInt(key, value).apply();
    }

    /** 0 when nothing is stored under the key. */
    public static int readInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }
    public static int getIntSetting(Context context, String key) { return readInt(context, key); }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** "" when nothing is stored under the key. */
    public static String loadString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    static void remove(Context context, String... keys) {
        // All keys are removed in one edit, with a single apply().
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static File getBaseDir(Context context) {
        return context.getFilesDir();
    }

    public static File getFile(Context context, String name) {
        return new File(getBaseDir(context), name);
    }

    public static int dpToPx(int dp, Context context) {
        // 10 dp at density 2.625 is 26.25, which rounds to 26 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
    public static int toPixels(int dp, Context context) { return dpToPx(dp, context); }

    /** The folder "storage" in the app's files folder, where downloads are kept. */
    public static File getStorageDir(Context context) {
        File dir = getFile(context, "storage");
        // The result of mkdirs is ignored. The folder is returned even if it could not be made.
        dir.mkdirs();
        return dir;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The url without the spaces and line breaks around it, with "http://" before a link that has
     * no scheme; a bare file name stays as it is, for the project's files to resolve. Null stays null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        boolean bareFile = url.matches("(?i)[\\w.-]+\\.(pdf|mp4|m4v|html?|png|jpe?g|gif)");
        return url.isEmpty() || bareFile || url.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? url : "http://" + url;
    }

    /** Whether the screens draw under the status bar; the app's theme keeps them below it. */
    public static boolean needsStatusBarPadding() {
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the menu's page turns are recorded (as crash-report breadcrumbs). */
    public static boolean shouldTrackPages() {
        return true;
    }
}
