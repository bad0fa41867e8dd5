/*
 * Holds one page layout read from JSON: ids, display settings, optional plugin names, subheader
 * elements, groups of content elements and view model queries. parse fills every field from one
 * JSON object and builds the element lists through parseElements. findElement then searches the
 * parsed content groups by element id. parse must run before findElement, because contentGroups is
 * created only in parse.
 */
package au.com.welvavan.evie.Core;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.queries.ViewModelQuery;

public class PageTemplate {
    public ArrayList<PageElement> subheaderElements;
    public ArrayList<ArrayList<PageElement>> contentGroups;
    public ArrayList<ViewModelQuery> viewModelQueries;
    public int templateId;
    public int parentTemplateId;
    public int childTemplateId;
    public int pageType;
    public int pageStyle;
    public int headerType;
    public boolean hasBanner;
    public boolean hasDocuments;
    public int categoryType;
    public int notesType;
    public int favType;
    public int shareType;
    public String bundle;
    /** Plugins that the page hands its content to; a layout with any opens as a plugin page. */
    public ArrayList<String> plugins;
    public int version;
    public int footerType;
    public boolean showSearch;
    public boolean showIndex;
    public int columnCount;
    public int sortOrder;
    public int displayStyle;
    public int parentId;
    public int iconStyle;

    /**
     * The keys templateId through categoryType are required, and getInt throws JSONException when
     * one is missing or not numeric; the optional ints default to 0 and bundle to an empty string.
     */
    public void parse(JSONObject json) throws JSONException {
        this.templateId = json.getInt("templateId");
        this.parentTemplateId = json.getInt("parentTemplateId");
        this.childTemplateId = json.getInt("childTemplateId");
        this.pageType = json.getInt("pageType");
        this.pageStyle = json.getInt("pageStyle");
        this.headerType = json.getInt("headerType");
        // Only 1 counts as true; 0, 2 or any other number gives false.
        this.hasBanner = json.getInt("hasBanner") == 1;
        this.hasDocuments = json.getInt("hasDocuments") == 1;
        this.categoryType = json.getInt("categoryType");
        this.notesType = json.has("notesType") ? json.getInt("notesType") : 0;
        this.favType = json.has("favType") ? json.getInt("favType") : 0;
        this.shareType = json.has("shareType") ? json.getInt("shareType") : 0;
        this.bundle = json.has("bundle") ? json.getString("bundle") : "";
        // Without a plugins key the field keeps its previous value, which is null on a new
        // template, so callers must allow for null.
        if (json.has("plugins")) {
            this.plugins = new ArrayList<>();
            JSONArray pluginNames = json.getJSONArray("plugins");
            for (int i = 0; i < pluginNames.length(); i++) {
                this.plugins.add(pluginNames.getString(i));
            }
        }
        // After parse, subheaderElements is never null; it is an empty list when the key is
        // absent.
        if (json.has("subheaderElements")) {
            this.subheaderElements = parseElements(json.getJSONArray("subheaderElements"));
        } else {
            this.subheaderElements = new ArrayList<>();
        }
        // contentGroups is always replaced by a new list, which is empty when the key is absent,
        // so a second parse drops the earlier groups.
        this.contentGroups = new ArrayList<>();
        if (json.has("contentGroups")) {
            JSONArray groups = json.getJSONArray("contentGroups");
            for (int i = 0; i < groups.length(); i++) {
                this.contentGroups.add(parseElements(groups.getJSONArray(i)));
            }
        }
        // Like plugins, viewModelQueries is left untouched when the key is missing; each query
        // needs templateId, and moduleId falls back to 0.
        if (json.has("viewModelQueries")) {

            this.viewModelQueries = new ArrayList<>();
            JSONArray queries = json.getJSONArray("viewModelQueries");
            for (int i =  0; i < queries.length(); i++) {
                JSONObject query = queries.getJSONObject(i);
                ViewModelQuery q = new ViewModelQuery();
                q.templateId = query.getInt("templateId");
                if (query.has("moduleId")) {
                    q.moduleId = query.getInt("moduleId");
                }else{
                    q.moduleId = 0;
                }
                this.viewModelQueries.add(q);
            }
        }
    }

    /**
     * Walks the groups in order and returns the first element whose id matches, or null when none
     * does; subheader elements are not searched.
     */
    public PageElement findElement(int templateId) {
        Iterator<ArrayList<PageElement>> groupIterator = this.contentGroups.iterator();
        while (groupIterator.hasNext()) {
            Iterator<PageElement> elementIterator = groupIterator.next().iterator();
            while (elementIterator.hasNext()) {
                PageElement p = elementIterator.next();
                if (p.id == templateId) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Each entry must be a JSON object; any other entry makes getJSONObject throw JSONException,
     * which aborts the whole parse.
     */
    private ArrayList<PageElement> parseElements(JSONArray elements) throws JSONException {
        ArrayList<PageElement> list = new ArrayList<>();
        for (int i = 0; i < elements.length(); i++) {
            PageElement e = new PageElement();
            e.parse(elements.getJSONObject(i));
            list.add(e);
        }
        return list;
    }
}
