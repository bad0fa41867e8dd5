package au.com.welvavan.evie.Models.content;

/**
 * One entry of a menu: the item it opens and the item whose title and icon it shows.
 */
public class MenuItem {
    /** The item the entry opens. */
    public ContentItem targetItem;
    /** The item whose title and icon (field 130) the entry shows. */
    public ContentItem displayItem;
    /** The same object as targetItem. */
    public ContentItem item;

    public MenuItem(ContentItem targetItem, ContentItem displayItem) {
        this.targetItem = targetItem;
        this.item = targetItem;
        this.displayItem = displayItem;
    }
}
