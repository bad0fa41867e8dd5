package au.com.welvavan.evie.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.content.ContentItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The downloaded project: the field texts and images of its items, its localized strings, its
 * settings and its known files, kept in one SQLite database. Many callers name the same operation differently;
 * each operation has one body here and its other names call it.
 */
public class AppDatabase extends SQLiteOpenHelper {
    /**
     * Holds the application context, never an Activity, so it can outlive any screen.
     */
    private static AppDatabase instance;

    /** Id of the project whose content is stored, or "" when none is. */
    public String projectId = "";
    /** The key that the user's session is stored under: the stored project's id. */
    /** True once the user has logged in to the stored project. */
    public boolean authenticated;

    private final Context context;

    private AppDatabase(Context context) {
        super(context, "content.db", null, 1);
        this.context = context;
        // "" when no project is stored, since a missing setting reads as "". The id is written
        // last in load().
        projectId = getSetting("eventId");
        // Whether the user is logged in is kept per project in the preferences, not in the
        // database.
        authenticated = AppSession.isLoggedIn(context, projectId);
    }

    /** One database for each application. */
    public static synchronized AppDatabase getInstance(Context context) {
        // An Activity and its application give the same instance; it is rebuilt only when the
        // application context differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per key. A second insert with the same key fails, and the first value stays.
        db.execSQL("CREATE TABLE fields (template INTEGER, module INTEGER, field INTEGER, value TEXT, PRIMARY KEY (template, module, field))");
        db.execSQL("CREATE TABLE images (template INTEGER, module INTEGER, number INTEGER, name TEXT, PRIMARY KEY (template, module, number))");
        db.execSQL("CREATE TABLE strings (id INTEGER PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE files (name TEXT PRIMARY KEY)");
    }

    /**
     * Version 1 only, so there are no upgrade steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the stored project with the content answer of the server and writes each layout
     * as the file "<templateId>.elf".
     */
    public void load(JSONObject content) throws JSONException, IOException {
        SQLiteDatabase db = getWritableDatabase();
        // Delete and refill happen in one transaction. Any exception, including a
        // NumberFormatException from a non-numeric key, skips setTransactionSuccessful, so the old
        // tables come back.
        db.beginTransaction();
        try {
            deleteContent(db);
            JSONObject strings = content.getJSONObject("strings");
            for (Iterator<String> keys = strings.keys(); keys.hasNext(); ) {
                String id = keys.next();
                ContentValues row = new ContentValues();
                // String ids arrive as object keys, such as "701", and are stored as numbers.
                row.put("id", Integer.parseInt(id));
                row.put("value", strings.getString(id));
                db.insert("strings", null, row);
            }
            JSONArray items = content.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject fields = item.getJSONObject("fields");
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String field = keys.next();
                    ContentValues row = new ContentValues();
                    row.put("template", item.getInt("template"));
                    row.put("module", item.getInt("module"));
                    row.put("field", Integer.parseInt(field));
                    row.put("value", fields.getString(field));
                    db.insert("fields", null, row);
                }
                JSONObject images = item.optJSONObject("images");
                // An item without "images" iterates an empty object, so images.getString is never
                // reached with images null.
                for (Iterator<String> keys = images != null ? images.keys() : new JSONObject().keys(); keys.hasNext(); ) {
                    String number = keys.next();
                    ContentValues row = new ContentValues();
                    row.put("template", item.getInt("template"));
                    row.put("module", item.getInt("module"));
                    row.put("number", Integer.parseInt(number));
                    row.put("name", images.getString(number));
                    db.insert("images", null, row);
                }
            }
            JSONObject settings = content.optJSONObject("settings");
            if (settings != null) {
                for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    // putSetting replaces, so a setting given twice keeps its last value.
                    putSetting(db, name, settings.getString(name));
                }
            }
            JSONArray files = content.optJSONArray("files");
            for (int i = 0; files != null && i < files.length(); i++) {
                ContentValues row = new ContentValues();
                row.put("name", files.getString(i));
                db.insert("files", null, row);
            }
            JSONObject layouts = content.optJSONObject("layouts");
            if (layouts != null) {
                for (Iterator<String> keys = layouts.keys(); keys.hasNext(); ) {
                    String templateId = keys.next();
                    // Template "12" is written to "12.elf" in the files folder, replacing any
                    // earlier file. clear() removes files by this suffix.
                    try (FileOutputStream out = new FileOutputStream(AppFiles.getFile(context, templateId + ".elf"))) {
                        out.write(layouts.getJSONObject(templateId).toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            // A missing "eventId" throws here and rolls the whole load back.
            putSetting(db, "eventId", content.getString("eventId"));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Updated only after the commit, so these fields follow the stored content. An exception
        // above leaves them as they were.
        projectId = content.getString("eventId");
        authenticated = AppSession.isLoggedIn(context, projectId);
    }

    /** Forgets the stored project: its content and its layout files. */
    public void clear() {
        // Runs without a transaction, table by table.
        deleteContent(getWritableDatabase());
        File[] layouts = AppFiles.getBaseDir(context).listFiles((dir, name) -> name.endsWith(".elf"));
        for (int i = 0; layouts != null && i < layouts.length; i++) {
            layouts[i].delete();
        }
        projectId = "";
        authenticated = false;
    }

    private static void deleteContent(SQLiteDatabase db) {
        db.delete("fields", null, null);
        db.delete("images", null, null);
        db.delete("strings", null, null);
        // This also removes "eventId", so the next instance starts with projectId "".
        db.delete("settings", null, null);
        db.delete("files", null, null);
    }

    private static void putSetting(SQLiteDatabase db, String name, String value) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("value", value);
        db.insertWithOnConflict("settings", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String queryText(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            // Both a missing row and a NULL value give "", so callers cannot tell a missing value
            // from an empty one.
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        }
    }

    /*
     * The request body that every call to the server sends.
     */
    public static JSONObject createRequest(Context context) {
        JSONObject req = new JSONObject();
        try {
            // The project id comes from the preferences key, not from this database's projectId.
            // Language is 0 when it was never saved.
            req.put("eventId", AppFiles.loadString(context, "KEY_PROJECT_ID"));
            req.put("language", AppFiles.readInt(context, "KEY_LANGUAGE"));
            req.put("email", AppSession.getUser(context));
            req.put("platform", "android");
        } catch (JSONException e) {
            // The object is still returned, holding whatever was put before the failure.
            AppConstants.logError(e.getMessage());
        }
        return req;
    }
    public static JSONObject createRequestJson(Context context) { return createRequest(context); }
    public static JSONObject baseRequest(Context context) { return createRequest(context); }
    public static JSONObject buildRequest(Context context) { return createRequest(context); }

    /*
     * Localized string by id.
     */
    public String getString(int id) {
        return queryText("SELECT value FROM strings WHERE id = ?", String.valueOf(id));
    }
    public String getText(int id) { return getString(id); }
    public String getLocalizedString(int id) { return getString(id); }

    /*
     * Field text of an item (template, module, field); "" when the item has no such field.
     */
    public String getString(int template, int module, int field) {
        return queryText("SELECT value FROM fields WHERE template = ? AND module = ? AND field = ?",
                String.valueOf(template), String.valueOf(module), String.valueOf(field));
    }
    public String getString(ContentItem item, int field) { return getString(item.getTemplateId(), item.getModuleId(), field); }
    public String getValue(int template, int module, int field) { return getString(template, module, field); }
    public String getText(int template, int module, int field) { return getString(template, module, field); }
    public String getContentValue(int template, int module, int field) { return getString(template, module, field); }
    public String getItemValue(ContentItem item, int field) { return getString(item, field); }
    public String getItemString(ContentItem item, int field) { return getString(item, field); }
    public String getTitle(ContentItem item, int field) { return getString(item, field); }

    /*
     * Field as a number, such as a linked item's module id; 0 when it is empty or not a number.
     */
    public int getInt(int template, int module, int field) {
        try {
            // " 42 " gives 42. An empty, non-numeric or out-of-range value gives 0.
            return Integer.parseInt(getString(template, module, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public int getInt(ContentItem item, int field) { return getInt(item.getTemplateId(), item.getModuleId(), field); }
    public int getIntValue(int template, int module, int field) { return getInt(template, module, field); }
    public int getLinkedId(int template, int module, int field) { return getInt(template, module, field); }
    public int getLinkedId(ContentItem item, int field) { return getInt(item, field); }

    /*
     * Field as a flag: "1" or "true" is set.
     */
    public boolean getBoolean(int template, int module, int field) {
        String value = getString(template, module, field).trim();
        // "TRUE" counts, but "yes" and "2" do not.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }
    public boolean getBoolean(ContentItem item, int field) { return getBoolean(item.getTemplateId(), item.getModuleId(), field); }
    public boolean getFlag(ContentItem item, int field) { return getBoolean(item, field); }
    public boolean isFeatureOn(int template, int module, int field) { return getBoolean(template, module, field); }
    public boolean isEnabled(int template, int module, int field) { return getBoolean(template, module, field); }

    /*
     * Image file n of an item, from the item's images (numbered apart from its fields).
     */
    public String getImage(int template, int module, int n) {
        return queryText("SELECT name FROM images WHERE template = ? AND module = ? AND number = ?",
                String.valueOf(template), String.valueOf(module), String.valueOf(n));
    }
    public String getImage(ContentItem item, int n) { return getImage(item.getTemplateId(), item.getModuleId(), n); }
    public String getImageName(int template, int module, int field) { return getImage(template, module, field); }
    public String getImageUrl(int template, int module, int field) { return getImage(template, module, field); }
    public String getContentImage(int template, int module, int field) { return getImage(template, module, field); }

    /*
     * Colour n of the project: the colour text in field n of item (3, 1).
     */
    public int getColor(int n) {
        try {
            // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name. An empty text throws
            // StringIndexOutOfBoundsException, and any failure gives black.
            return Color.parseColor(getString(3, 1, n).trim());
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return Color.BLACK;
        }
    }

    /*
     * Settings by name; "email" is the email that the current project's user gave.
     */
    public String getSetting(String name) {
        // "email" is never read from the settings table.
        return name.equals("email") ? AppSession.getUser(context) : queryText("SELECT value FROM settings WHERE name = ?", name);
    }
    public String getStoredValue(String name) { return getSetting(name); }

    /*
     * Project options: the bits of the setting "options".
     */
    public boolean hasOption(int option) {
        try {
            // With options "18" (16 + 2), hasOption(16) and hasOption(2) are true and hasOption(4)
            // is false. A mask with several bits is true when any one of them is set.
            return (Integer.parseInt(getSetting("options").trim()) & option) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    public boolean isEnabled(int option) { return hasOption(option); }
    public boolean isLanguageEnabled(int option) { return hasOption(option); }
    /** Attendance scanning: option 16. */
    public boolean isAttendanceEnabled() { return hasOption(16); }

    /** Height to width of the project's header images: the setting "imageScale", 0 when unset. */
    public float getImageScale() {
        try {
            // "0.5" makes a header half as high as it is wide.
            return Float.parseFloat(getSetting("imageScale").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A file of the project (one its content lists) as its address on the server; any other url as it is. */
    public static String resolveUrl(Context context, String url) {
        // A listed "map.png" becomes the media address followed by "map.png". The name must match
        // the listed one exactly.
        return getInstance(context).hasFile(url) ? ServerConfig.getMediaUrl() + url : url;
    }

    /** A feature is on when the setting "features" lists its number. */
    public boolean isFeatureEnabled(int feature) {
        // "3, 7" turns on 3 and 7. An unset setting splits to one empty entry, which matches no
        // number.
        for (String listed : getSetting("features").split(",")) {
            if (listed.trim().equals(String.valueOf(feature))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Where a location (template, module) leads: the template and module in its fields 136 and
     * 137 when both are set, else itself.
     */
    public Integer[] resolveLocation(int template, int module) {
        int toTemplate = getInt(template, module, 136);
        int toModule = getInt(template, module, 137);
        // Both fields must be set. One of them alone is ignored, because getInt gives 0 when a
        // field is unset.
        if (toTemplate == 0 || toModule == 0) {
            return new Integer[] {template, module};
        }
        return new Integer[] {toTemplate, toModule};
    }

    /** The items of a template in module order, or only its module when moduleId is not 0. */
    public ArrayList<ContentItem> getItems(int template, int moduleId) {
        // The parameters are text, so "? = '0'" is true only for moduleId 0. DISTINCT folds the
        // one row per field into one per item. Items with no field rows are not found.
        return items("SELECT DISTINCT template, module FROM fields WHERE template = ? AND (? = '0' OR module = ?) ORDER BY module",
                String.valueOf(template), String.valueOf(moduleId), String.valueOf(moduleId));
    }

    /** The items whose field templateField holds template and field moduleField holds module. */
    public ArrayList<ContentItem> getItemsLinkedTo(int templateField, int template, int moduleField, int module) {
        // Values are compared as text, so a stored "05" does not match module 5.
        return items("SELECT a.template, a.module FROM fields a JOIN fields b ON a.template = b.template AND a.module = b.module"
                + " WHERE a.field = ? AND a.value = ? AND b.field = ? AND b.value = ? ORDER BY a.template, a.module",
                String.valueOf(templateField), String.valueOf(template), String.valueOf(moduleField), String.valueOf(module));
    }

    private ArrayList<ContentItem> items(String sql, String... args) {
        ArrayList<ContentItem> found = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // The constructor receives the module column first and the template column second.
                found.add(new ContentItem(c.getInt(1), c.getInt(0)));
            }
        }
        return found;
    }

    /** A file counts as known when the project's content lists it. */
    public boolean hasFile(String name) {
        // The name must match exactly, case included.
        return !TextUtils.isEmpty(queryText("SELECT name FROM files WHERE name = ?", name));
    }
}
