package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.content.ContentItem;

import java.util.ArrayList;

/**
 * One page of a paged list: its items and the title shown on its tab.
 */
public class PageEntry {
    public ArrayList<ContentItem> items;
    public String title;

    /**
     * The caller's list is kept, not a copy, so later changes to it show on the page.
     */
    public PageEntry(ArrayList<ContentItem> items, String title) {
        this.items = items;
        this.title = title;
    }
}
