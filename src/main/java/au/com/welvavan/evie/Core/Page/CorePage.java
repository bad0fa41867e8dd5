package au.com.welvavan.evie.Core.Page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.CoreViewHost;
import au.com.welvavan.evie.Core.base.BasePage;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.holyrosary.R;

/**
 * Draws a page from its layout: a header with the module's title, then the layout's elements
 * bound to the module's fields and the items it lists, built by CoreViewHost.
 */
public class CorePage extends BasePage {
    protected RelativeLayout rootLayout;
    /** The module's item and id, as the page's header and content read them. */
    protected ContentItem pageItem;
    protected int pageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.core_page, container, false);
        page.setBackgroundColor(AppDatabase.getInstance(getHostContext()).getColor(1));
        // The module is fixed when the view is made. Subclasses read pageItem and pageId from here
        // on.
        pageItem = currentItem;
        pageId = moduleId;
        rootLayout = page.findViewById(R.id.core_page_content);
        // The header comes after rootLayout is set, because getView reaches views through
        // rootLayout's parent.
        onSetupHeader();
        onLayoutCreated(rootLayout);
        return page;
    }

    /** Builds the layout's views into the page. */
    public void onLayoutCreated(RelativeLayout rl) {
        // With no layout, the page shows only its header.
        if (layout == null) {
            return;
        }
        CoreViewHost host = new CoreViewHost(getHostContext(), rl);
        host.prepare();
        host.build(this, layout);
        host.finish();
    }

    protected void onSetupHeader() {
        // The title is field 1. With no filter fields the subtitle is hidden.
        setHeader(AppDatabase.getInstance(getHostContext()).getString(pageItem, 1), new String[0]);
    }

    /** The title, and below it the non-empty filter fields, one a line. */
    protected void setHeader(String title, String[] filterFields) {
        ((TextView) getView(R.id.core_page_title)).setText(title);
        TextView subtitle = getView(R.id.core_page_subtitle);
        StringBuilder lines = new StringBuilder();
        for (String field : filterFields) {
            if (!TextUtils.isEmpty(field)) {
                // A newline goes only between kept fields: {"A", "", "B"} gives "A\nB".
                lines.append(lines.length() > 0 ? "\n" : "").append(field);
            }
        }
        subtitle.setText(lines);
        subtitle.setVisibility(lines.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private <T extends View> T getView(int id) {
        // Valid only after onCreateView has set rootLayout.
        return ((View) rootLayout.getParent()).findViewById(id);
    }

    public void showLoading() {
        getView(R.id.core_page_loading).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        getView(R.id.core_page_loading).setVisibility(View.GONE);
    }

    /** Shows the view as the page's content instead of the layout, or nothing when it is null. */
    protected void showPageView(View view) {
        // Everything the layout built is removed first.
        rootLayout.removeAllViews();
        if (view != null) {
            rootLayout.addView(view);
        }
    }
}
