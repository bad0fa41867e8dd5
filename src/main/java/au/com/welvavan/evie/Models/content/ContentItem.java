package au.com.welvavan.evie.Models.content;

/**
 * One item of the project's content: a (template, module) pair. The getters are the names that
 * callers use for the two halves.
 */
public class ContentItem {
    /** The module id. */
    public int id;
    public int templateId;

    public ContentItem(int moduleId, int templateId) {
        this.id = moduleId;
        this.templateId = templateId;
    }

    public int getTemplateId() { return templateId; }
    public int getTypeId() { return templateId; }
    public int getGroupId() { return templateId; }
    public int getType() { return templateId; }
    public int getStepType() { return templateId; }

    public int getModuleId() { return id; }
    public int getId() { return id; }
    public int getStyle() { return id; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentItem && ((ContentItem) o).id == id && ((ContentItem) o).templateId == templateId;
    }

    @Override
    public int hashCode() {
        return templateId * 31 + id;
    }
}
