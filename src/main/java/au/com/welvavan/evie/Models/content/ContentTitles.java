package au.com.welvavan.evie.Models.content;

import android.content.Context;

import au.com.welvavan.evie.Models.AppDatabase;

/**
 * Look-ups between items: an item names the item it belongs to or points at by its template
 * (field 131) and module (field 132).
 */
public class ContentTitles {
    /** The item that (template, module) points at. */
    public static ContentItem getItem(Context context, int templateId, int moduleId) {
        AppDatabase db = AppDatabase.getInstance(context);
        return new ContentItem(db.getInt(templateId, moduleId, 132), db.getInt(templateId, moduleId, 131));
    }

    /** The item whose title heads the given one. */
    public static ContentItem getTitleItem(Context context, ContentItem item) {
        return getItem(context, item.getTemplateId(), item.getModuleId());
    }
}
