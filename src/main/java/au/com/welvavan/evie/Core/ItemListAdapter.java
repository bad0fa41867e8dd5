/*
 * Feeds a page's ContentItem list into a ListView and leaves each row's view to CellViewFactory,
 * which gets the page style and padding. An optional status map keyed by item id turns status
 * display on and decides which rows are checked. setItems and setStatuses both replace the data
 * and ask the list to redraw through notifyDataSetChanged.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.evie.Views.TableCells.CellViewFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemListAdapter extends BaseAdapter {
    ArrayList<ContentItem> items;
    PageTemplate pageSource;
    Context context;
    AppDatabase database;
    private int horizontalPadding;
    private int verticalPadding;
    HashMap<Integer, ItemState> statusMap;
    private String baseUrl;
    /**
     * Becomes true with the first non-null status map and is never cleared, so a later null map
     * keeps status display on with every row unchecked.
     */
    private boolean useStatus = false;

    public ItemListAdapter(Context context, PageTemplate pageSource, ArrayList<ContentItem> items) {
        this.items = items;
        this.pageSource = pageSource;
        this.context = context;
        this.database = AppDatabase.getInstance(context);
        // Both paddings hold the value toPixels gives for 16 with this context; getView passes
        // only the horizontal one to the cell.
        this.horizontalPadding = AppFiles.toPixels(16, context);
        this.verticalPadding = AppFiles.toPixels(16, context);
        this.baseUrl = ServerConfig.imageBaseUrl;
    }

    public void setItems(ArrayList<ContentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setStatuses(HashMap<Integer, ItemState> map) {
        if (map != null) {
            this.useStatus = true;
        }
        this.statusMap = map;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; ItemClickListener finds items by position, not by this id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentItem currentItem = this.items.get(position);
        boolean itemChecked = false;
        // A row counts as checked only when status is on, the map exists, it has an entry for the
        // item's id and that entry's checked flag is set; any miss leaves the row unchecked.
        if (this.useStatus && this.statusMap != null && this.statusMap.containsKey(currentItem.getId()) && this.statusMap.get(currentItem.getId()).checked) {
            itemChecked = true;
        }
        return CellViewFactory.bindListCell(this.context, currentItem, this.pageSource.pageStyle, this.horizontalPadding, this.useStatus, itemChecked, convertView, parent);
    }
}
