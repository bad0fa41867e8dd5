package au.com.welvavan.evie.Models.content;

import android.content.Context;

import au.com.welvavan.evie.Models.AppDatabase;

import java.util.ArrayList;

/**
 * Look-ups between items: an item names the item it points at by its template (field 131) and
 * module (field 132); a step names the module it is run before by its template (field 121) and
 * module (field 122). Field 160 holds an item's flags: 1 restricted to logged-in users, 2 locked,
 * 32 a document prepared only after authentication.
 */
public class ContentTitles {
    /** The item that (template, module) points at. */
    public static ContentItem getItem(Context context, int templateId, int moduleId) {
        AppDatabase db = AppDatabase.getInstance(context);
        // The module comes first in the constructor, so field 132 is passed before field 131.
        return new ContentItem(db.getInt(templateId, moduleId, 132), db.getInt(templateId, moduleId, 131));
    }

    /** The module whose title heads the given step. */
    public static ContentItem getTitleItem(Context context, ContentItem step) {
        AppDatabase db = AppDatabase.getInstance(context);
        // As in getItem, the module (field 122) is passed before the template (field 121).
        return new ContentItem(db.getInt(step, 122), db.getInt(step, 121));
    }

    /** The steps (items of templates 950 to 953) that run before the module opens, in order. */
    public static ArrayList<ContentItem> getSteps(Context context, int templateId, int moduleId) {
        return AppDatabase.getInstance(context).getItemsLinkedTo(121, templateId, 122, moduleId);
    }

    public static boolean hasFlag(Context context, ContentItem item, int flag) {
        // Any bit of flag is enough, so flag 3 matches restricted or locked. A value of 34 has
        // both 2 and 32.
        return (AppDatabase.getInstance(context).getInt(item, 160) & flag) != 0;
    }

    public static boolean isRestricted(Context context, int templateId, int moduleId) {
        return hasFlag(context, new ContentItem(moduleId, templateId), 1);
    }

    public static boolean checkLocked(Context context, int templateId, int moduleId) {
        return hasFlag(context, new ContentItem(moduleId, templateId), 2);
    }

    /**
     * The other items of the template that link to the same item of linkedTemplate (in the field
     * numbered by it) as (template, module): the sessions concurrent with a session through their
     * shared item 24. None when it links to none.
     */
    public static ArrayList<ContentItem> getLinkedItems(Context context, int templateId, int moduleId, int linkedTemplate) {
        AppDatabase db = AppDatabase.getInstance(context);
        // The field numbered like the linked template holds the linked module: with linkedTemplate
        // 24, that is field 24.
        int link = db.getInt(templateId, moduleId, linkedTemplate);
        ArrayList<ContentItem> linked = new ArrayList<>();
        for (ContentItem item : db.getItemsLinkedTo(linkedTemplate, link, linkedTemplate, link)) {
            // A link of 0 keeps nothing. Otherwise only items of the same template are kept, apart
            // from this module itself.
            if (link != 0 && item.getTemplateId() == templateId && item.getModuleId() != moduleId) {
                linked.add(item);
            }
        }
        return linked;
    }

    /** The item that the item points at: a session's group or day. */
    public static ContentItem getRelatedItem(Context context, ContentItem item) {
        // This reads the item's own fields 131 and 132.
        return getItem(context, item.getTemplateId(), item.getModuleId());
    }
}
