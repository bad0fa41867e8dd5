package au.com.welvavan.evie.Core;

import org.json.JSONObject;

/**
 * One element of a page layout: which field of the module it shows and how.
 */
public class PageElement {
    /**
     * These are the values of type. An element with no "type" key is read as TEXT.
     */
    public static final int TEXT = 1, IMAGE = 2, ACTION = 3, LINK = 4, BOOKMARK = 5, BOX = 6, BADGE = 7;

    /** The module's field that the element shows (IMAGE with style 1: the image under the title; BADGE: the user's QR badge). */
    public int id;
    public int type;
    public int style;
    /** ACTION: the ActionListener type and its arguments. */
    public int action;
    public String args;
    /** LINK: the module that it opens. */
    public int templateId, moduleId;

    /**
     * Any other missing key reads as 0, and a missing "args" reads as "".
     */
    public void parse(JSONObject json) {
        id = json.optInt("id");
        type = json.optInt("type", TEXT);
        style = json.optInt("style");
        action = json.optInt("action");
        args = json.optString("args");
        templateId = json.optInt("templateId");
        moduleId = json.optInt("moduleId");
    }
}
