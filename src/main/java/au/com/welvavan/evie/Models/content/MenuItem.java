package au.com.welvavan.evie.Models.content;

/**
 * One entry of a menu: the item it opens and the item whose title and icon it shows.
 */
public class MenuItem {
    /** The item the entry opens. */
    public ContentItem targetItem;
    /** The item whose title and icon (field 130) the entry shows. */
    public ContentItem displayItem;

    /**
     * Both items are kept as given; the entry may open one item while showing another's title and
     * icon.
     */
    public MenuItem(ContentItem targetItem, ContentItem displayItem) {
        this.targetItem = targetItem;
        this.displayItem = displayItem;
    }
}
