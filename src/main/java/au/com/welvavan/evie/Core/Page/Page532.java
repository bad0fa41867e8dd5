package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.PageCallbacks;
import au.com.welvavan.evie.Models.bookmarks.BookmarkStore;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ContentTitles;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.evie.Views.TableCells.CellViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The page type 532, a schedule: the sessions (22) and session groups (23) that point at the
 * page's module (fields 131 and 132), by start time (field 102), drawn as CellViewFactory's session
 * cells with the module's SchedulePageSetup. A tap on a group shows or hides its own sessions
 * below it; a tap on a session opens it; a tap on a bookmark toggles it. A module that is not
 * there shows the unable-to-load view, one with no sessions the empty view.
 */
public class Page532 extends CorePage implements PageCallbacks {
    ListView list;
    SchedulePageSetup pageSetup;
    /**
     * The shown list: the module's rows, each open group followed by its sessions. It is rebuilt
     * on each toggle.
     */
    final ArrayList<ContentItem> rows = new ArrayList<>();
    /**
     * Open groups, kept across rebuilds and looked up by ContentItem equality.
     */
    final HashSet<ContentItem> expanded = new HashSet<>();
    final HashMap<Integer, ItemState> itemStates = new HashMap<>();
    BaseAdapter adapter;

    @Override
    public void onLayoutCreated(RelativeLayout rl) {
        final Context context = getHostContext();
        pageSetup = new SchedulePageSetup(context, pageItem);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // A module without a title (field 1) counts as not there.
        if (pageSetup.database.getString(pageItem, 1).length() == 0) {
            showPageView(CellViewFactory.createEmptyView(context, screen.widthPixels, screen.heightPixels, false));
            return;
        }
        buildRows();
        if (rows.isEmpty()) {
            showPageView(CellViewFactory.createEmptyView(context, screen.widthPixels, screen.heightPixels, true));
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions serve as ids, so a row's id changes when a group above it opens or
                // closes.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ContentItem item = rows.get(position);
                return CellViewFactory.createSessionCell(context, inflater, pageSetup, item, itemStates, parent, convertView,
                        displayType(item), isGrouped(item), expanded.contains(item), Page532.this);
            }
        };
        list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentItem item = rows.get(position);
                if (item.getTemplateId() == 23) {
                    // remove returns false when the group was closed, so this toggles it.
                    if (!expanded.remove(item)) {
                        expanded.add(item);
                    }
                    buildRows();
                    adapter.notifyDataSetChanged();
                } else {
                    onAction(item.getTemplateId(), item.getModuleId(), null);
                }
            }
        });
        showPageView(list);
    }

    /** The module's sessions and groups, each open group followed by its own sessions. */
    void buildRows() {
        rows.clear();
        for (ContentItem item : sessionsOf(pageItem)) {
            rows.add(item);
            // Only one level opens. Sessions added under a group are not checked for their own
            // children.
            if (expanded.contains(item)) {
                rows.addAll(sessionsOf(item));
            }
        }
    }

    ArrayList<ContentItem> sessionsOf(ContentItem parent) {
        // The items whose fields 131 and 132 hold the parent's template and module ids.
        ArrayList<ContentItem> sessions = pageSetup.database.getItemsLinkedTo(131, parent.getTemplateId(), 132, parent.getModuleId());
        final AppDatabase db = pageSetup.database;
        Collections.sort(sessions, new Comparator<ContentItem>() {
            @Override
            public int compare(ContentItem a, ContentItem b) {
                // Text order, as in Page300, so field 102 must sort as text the way its times do.
                return db.getString(a, 102).compareTo(db.getString(b, 102));
            }
        });
        return sessions;
    }

    boolean isGrouped(ContentItem item) {
        // True when the session's related item is a group (template 23).
        return ContentTitles.getRelatedItem(getHostContext(), item).getTemplateId() == 23;
    }

    /** 4 for a group; for a session, its type's (506) field 3: 2 key time, 3 break, else default. */
    int displayType(ContentItem item) {
        if (item.getTemplateId() == 23) {
            return 4;
        }
        // The session's linked type item (template 506) gives its field 3.
        return pageSetup.database.getInt(506, pageSetup.database.getLinkedId(item, 506), 3);
    }

    @Override
    public void onBookmarkClick(View view) {
        // The bookmark's row position indexes rows, which mirrors the adapter one to one.
        ContentItem item = rows.get(list.getPositionForView(view));
        BookmarkStore.setBookmarked(getHostContext(), item, !BookmarkStore.isBookmarked(getHostContext(), item));
        // Redrawn, so that the sessions concurrent with it fade or clear their bookmarks.
        adapter.notifyDataSetChanged();
    }
}
