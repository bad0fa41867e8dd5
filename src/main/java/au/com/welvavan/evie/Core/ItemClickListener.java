/*
 * Maps a tap in one page's list back to the tapped ContentItem and passes that item's group id and
 * id to the pager adapter's onAction.
 */
package au.com.welvavan.evie.Core;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.content.ContentItem;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    final SectionPagerAdapter owner;
    int pageIndex;

    public ItemClickListener(SectionPagerAdapter owner, int pageIndex) {
        this.owner = owner;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header view.
        position--;
        // A tap on the header gives -1 and is ignored; a tap at position 3 reads item 2 of the
        // page's item list as it is at click time.
        if (position >= 0) {
            ContentItem i = this.owner.pages.get(this.pageIndex).items.get(position);
            this.owner.onAction(i.getGroupId(), i.getId());
        }
    }
}
