package au.com.welvavan.evie.Models.queries;

/**
 * A page layout's query for the items it lists: those of a template, and of one module when
 * moduleId is not 0.
 */
public class ViewModelQuery {
    public int templateId;
    /**
     * 0 means no module: the query covers the whole template.
     */
    public int moduleId;
}
