package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.content.ContentItem;

/**
 * One notification, read from its module: the title (field 1), the text or, for type 2, the image
 * (field 2), the type (the field the caller names) and the module it opens, by template (field
 * 131) and module (field 132); a target template of 0 opens nothing.
 */
public class NotificationInfo {
    public int id;
    public int type;
    public String title;
    public String content;
    public int targetType;
    public int targetId;

    private ContentItem item;
    /**
     * Kept so that refresh reads the same field for the type.
     */
    private int typeField;

    /** False when the module has neither a title nor a text. */
    public boolean load(Context context, ContentItem item, int typeField) {
        this.item = item;
        this.typeField = typeField;
        AppDatabase db = AppDatabase.getInstance(context);
        id = item.getModuleId();
        type = db.getInt(item, typeField);
        title = db.getString(item, 1);
        content = db.getString(item, 2);
        targetType = db.getInt(item, 131);
        targetId = db.getInt(item, 132);
        // A type 2 notification keeps its image in field 2, so a content without a title still
        // counts.
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content);
    }

    /** Reads the module again, as the content may have changed since it was loaded. */
    public void refresh(Context context) {
        // Only valid after load, because this reuses the item and type field that load was given.
        load(context, item, typeField);
    }
}
