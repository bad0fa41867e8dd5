package au.com.welvavan.evie.Models.content;

/**
 * One item of the project's content: a (template, module) pair. The getters are the names that
 * callers use for the two halves.
 */
public class ContentItem {
    /** The module id. */
    public int id;
    /** The template id. */
    public int row;

    /**
     * The module comes first and the template second, the reverse of look-ups like
     * getItem(context, template, module).
     */
    public ContentItem(int moduleId, int templateId) {
        this.id = moduleId;
        this.row = templateId;
    }

    public int getTemplateId() { return row; }
    public int getTypeId() { return row; }
    public int getGroupId() { return row; }
    public int getType() { return row; }
    public int getStepType() { return row; }

    public int getModuleId() { return id; }
    public int getId() { return id; }
    public int getStyle() { return id; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentItem && ((ContentItem) o).id == id && ((ContentItem) o).row == row;
    }

    @Override
    public int hashCode() {
        // Equal pairs give equal hashes, as equals requires: template 2 and module 5 give 67.
        return row * 31 + id;
    }
}
