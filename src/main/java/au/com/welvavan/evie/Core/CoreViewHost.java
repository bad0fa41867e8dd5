/*
 * Builds a page's views into one vertical column and then into the given root. Calls must go
 * prepare, then build, then finish: prepare clears the root and makes a fresh column, build adds
 * views to that shared column, and finish wraps it in a ScrollView and attaches it to the root.
 * Elements read their text from the host's current item through AppDatabase, and rows come from
 * getItems for a template and module. Taps are wired through listener classes that hold this host
 * together with the ModuleHost.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.fragments.ModuleHost;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.QrBadgeTask;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.bookmarks.BookmarkStore;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.queries.ViewModelQuery;
import au.com.welvavan.evie.Views.ImageTextView;
import au.com.welvavan.holyrosary.R;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a page's views from its layout into a layout of the page: the subheader and content-group
 * elements bound to the module's fields, then the items that the layout's queries list, each
 * opening its module when tapped.
 */
public class CoreViewHost {
    final Context context;
    private final RelativeLayout root;
    /**
     * Set only by prepare, so build or finish called before prepare dereferences a null column.
     */
    private LinearLayout column;

    public CoreViewHost(Context context, RelativeLayout root) {
        this.context = context;
        this.root = root;
    }

    public void prepare() {
        // The root is emptied at once, but the new column is attached only in finish, so the root
        // shows nothing while build runs.
        root.removeAllViews();
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // 8 dp on every side, converted to pixels by dpToPx for this screen.
        int padding = AppFiles.dpToPx(8, context);
        column.setPadding(padding, padding, padding, padding);
    }

    /** Builds the layout given as JSON; JSON that is not a layout shows nothing. */
    public void build(ModuleHost host, String layoutJson) {
        // Parsing finishes before build adds any view, so a JSONException leaves the column
        // untouched and only its message is logged.
        try {
            PageTemplate layout = new PageTemplate();
            layout.parse(new JSONObject(layoutJson));
            build(host, layout);
        } catch (JSONException e) {
            AppConstants.logError(e.getMessage());
        }
    }

    public void build(ModuleHost host, PageTemplate layout) {
        // A page handed no module lists its template's items, the way a page lists its child items.
        if (host.currentItem.getModuleId() == 0) {
            addItems(host, layout, layout.templateId, 0);
            return;
        }
        // Order on the page: subheader elements, then each content group in turn, then one run of
        // rows per query, so query rows always sit below the fields.
        for (PageElement element : layout.subheaderElements) {
            addElement(host, element);
        }
        for (ArrayList<PageElement> group : layout.contentGroups) {
            for (PageElement element : group) {
                addElement(host, element);
            }
        }
        // A null query list is allowed and ends the build after the elements; an empty one adds no
        // rows.
        if (layout.viewModelQueries == null) {
            return;
        }
        for (ViewModelQuery query : layout.viewModelQueries) {
            addItems(host, layout, query.templateId, query.moduleId);
        }
    }

    /** A row for each item that getItems finds, which opens its item when tapped. */
    private void addItems(ModuleHost host, PageTemplate layout, int templateId, int moduleId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The database is asked afresh on each call; an empty result adds no rows.
        for (ContentItem item : AppDatabase.getInstance(context).getItems(templateId, moduleId)) {
            View row = RowViewFactory.createRowView(context, inflater, item, layout.pageStyle);
            // RowViewFactory may return null; the fallback is a plain row with fields 1 and 2 as
            // title and subtitle.
            if (row == null) {
                // The column is passed only for layout params; attachToRoot is false because
                // addView below attaches the row.
                row = inflater.inflate(R.layout.list_t3lr, column, false);
                ((TextView) row.findViewById(R.id.list_title)).setText(AppDatabase.getInstance(context).getString(item, 1));
                ((TextView) row.findViewById(R.id.list_subtitle)).setText(AppDatabase.getInstance(context).getString(item, 2));
            }
            // Factory rows and fallback rows get the same listener, keyed by the item's own
            // template and module ids.
            row.setOnClickListener(new NullArgClickListener(this, host, item.getTemplateId(), item.getModuleId()));
            column.addView(row);
        }
    }

    private void addElement(ModuleHost host, PageElement element) {
        AppDatabase db = AppDatabase.getInstance(context);
        // The field is looked up by element.id on the host's current item once, before the type is
        // known; each case returns after adding at most one view.
        String text = db.getString(host.currentItem, element.id);
        switch (element.type) {
            case PageElement.TEXT: {
                // An empty text field adds no view, so a missing field leaves no gap.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                TextView view = new TextView(context);
                view.setText(text);
                // The project's colour 2, the same colour the style-1 image view is given.
                view.setTextColor(db.getColor(2));
                column.addView(view);
                return;
            }
            case PageElement.IMAGE: {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Style 1 hands field 1 and the image field to ImageTextView, full width and 240
                // dp tall.
                if (element.style == 1) {
                    column.addView(new ImageTextView(context, db.getString(host.currentItem, 1), text, AppFiles.dpToPx(8, context), db.getColor(2)),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppFiles.dpToPx(240, context)));
                    return;
                }
                ScalableImageView view = new ScalableImageView(context);
                view.ratio = 0.5f;
                // The generic header is shown at once, and Picasso's placeholder keeps it there
                // while the image loads.
                view.setImageResource(R.drawable.header_generic);
                // The field holds a path appended to ServerConfig.imageBaseUrl.
                Picasso.get().load(ServerConfig.imageBaseUrl + text).placeholder(R.drawable.header_generic).into(view);
                column.addView(view);
                return;
            }
            case PageElement.ACTION:
            // Action and link buttons are added even when the field text is empty, unlike text and
            // image.
            case PageElement.LINK: {
                Button button = new Button(context);
                button.setText(text);
                // An action runs element.action with element.args; a link opens element.templateId
                // and element.moduleId, and the host is told on completion only when it implements
                // ActionCallback.
                if (element.type == PageElement.ACTION) {
                    button.setOnClickListener(new ActionListener(host, element.action, element.args));
                } else if (host instanceof ActionCallback) {
                    button.setOnClickListener(new ActionClickListener(this, host, element.templateId, element.moduleId, (ActionCallback) host));
                } else {
                    button.setOnClickListener(new NullArgClickListener(this, host, element.templateId, element.moduleId));
                }
                column.addView(button);
                return;
            }
            case PageElement.BOOKMARK: {
                MaterialFavoriteButton toggle = new MaterialFavoriteButton(context);
                // Style 1 selects the expanded form handed to BookmarkClickListener.
                boolean expanded = element.style == 1;
                // The second argument false sets the stored bookmark state without animating it.
                toggle.setFavorite(BookmarkStore.isBookmarked(context, host.currentItem), false);
                toggle.setOnClickListener(new BookmarkClickListener(this, true, expanded, host.currentItem, toggle));
                column.addView(toggle);
                return;
            }
            case PageElement.BOX: {
                LinearLayout box = new LinearLayout(context);
                int padding = AppFiles.dpToPx(12, context);
                box.setPadding(padding, padding, padding, padding);
                TextView view = new TextView(context);
                // The box shows its text even when the field is empty.
                view.setText(text);
                box.addView(view);
                // The box is handed to RoundedLayoutPreDraw, which runs before the box is drawn,
                // once its size is known.
                box.getViewTreeObserver().addOnPreDrawListener(new RoundedLayoutPreDraw(this, box));
                column.addView(box);
                return;
            }
            case PageElement.BADGE: {
                ImageView badge = new ImageView(context);
                // Half the screen width is used for both sides: a 1080 px wide screen gives a 540
                // by 540 px badge.
                int size = context.getResources().getDisplayMetrics().widthPixels / 2;
                column.addView(badge, new LinearLayout.LayoutParams(size, size));
                // The badge is already in the column, so its space is held while QrBadgeTask fills
                // it.
                new QrBadgeTask(context, badge, size, null).execute();
                return;
            }
            // Any other element type adds nothing.
            default:
        }
    }

    public void finish() {
        // A full-size ScrollView lets a column taller than the screen scroll.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        root.addView(scroll, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
