package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.content.ContentItem;

/**
 * How a schedule page draws its session cells, read from the schedule module's fields: 3 the
 * icon option (SessionIconOption by number), 4 and 5 the default type and stream icon files, and
 * the flags 11 rounded icons, 12 subtitles, 13 bookmarks, 14 scan marks, 15 rooms, 16 speakers,
 * 17 streams. The accent and highlight are the project's colours 5 and 11.
 */
public class SchedulePageSetup {
    public AppDatabase database;
    public SessionIconOption iconDisplayOption;
    public String defaultTypeIcon, defaultStreamIcon;
    public boolean roundedIcons, showSubtitle, bookmarksEnabled, scanningEnabled, showRoom, showSpeaker, showStream;
    public int accentColor, highlightColor;

    /**
     * Read once. Later changes to the module are not seen by this setup.
     */
    public SchedulePageSetup(Context context, ContentItem page) {
        database = AppDatabase.getInstance(context);
        // % 3 maps any non-negative value to 0–2, e.g. 5 → 2. A negative value stays negative.
        iconDisplayOption = SessionIconOption.values()[database.getInt(page, 3) % 3];
        defaultTypeIcon = database.getImage(page, 4);
        defaultStreamIcon = database.getImage(page, 5);
        roundedIcons = database.getFlag(page, 11);
        showSubtitle = database.getFlag(page, 12);
        bookmarksEnabled = database.getFlag(page, 13);
        scanningEnabled = database.getFlag(page, 14);
        showRoom = database.getFlag(page, 15);
        showSpeaker = database.getFlag(page, 16);
        showStream = database.getFlag(page, 17);
        // Project colours, not the module's fields.
        accentColor = database.getColor(5);
        highlightColor = database.getColor(11);
    }
}
