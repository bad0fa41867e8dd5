package au.com.welvavan.evie.Core;

/**
 * What a module hands to the floorplan it opens: the item to show on it.
 */
public class FloorplanPluginData {
    /**
     * Filled by Gson, so a field absent from the JSON stays 0.
     */
    public int templateId;
    public int moduleId;
}
