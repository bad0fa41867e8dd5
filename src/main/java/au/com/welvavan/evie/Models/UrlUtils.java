package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.content.ContentItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text clean-up for urls and colours, and the display forms of the content's date and time
 * fields, which are stored as "yyyy-MM-dd HH:mm" or "yyyy-MM-dd".
 */
public class UrlUtils {
    /**
     * A stored date as "d MMM yyyy", with ", HH:mm" added when showTime is set and the value has
     * a time; "" for an empty value, and a value that is not a date is returned as it is.
     */
    public static String formatDateString(String text, boolean showTime) {
        if (!AppFiles.hasValue(text)) {
            return "";
        }
        text = text.trim();
        // Any text longer than "yyyy-MM-dd" is taken to carry a time and is parsed with "HH:mm".
        boolean hasTime = text.length() > 10;
        try {
            // Only the leading part is parsed, so text after the pattern is ignored. A text that
            // does not start with the pattern comes back unchanged.
            Date date = new SimpleDateFormat(hasTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.ENGLISH).parse(text);
            // Month names follow the device language.
            return new SimpleDateFormat(showTime && hasTime ? "d MMM yyyy, HH:mm" : "d MMM yyyy", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return text;
        }
    }

    /**
     * A session's times from its fields 102 (start) and 103 (end), e.g. "09:00 - 10:00"; just the
     * start when there is no end, "" when there is no start time.
     */
    public static String formatSessionTime(int templateId, int moduleId, AppDatabase db) {
        String start = timeOf(db.getString(templateId, moduleId, 102));
        String end = timeOf(db.getString(templateId, moduleId, 103));
        // A start without a time, such as a bare date, gives "" even when the end has a time.
        if (start.length() == 0) {
            return "";
        }
        if (end.length() == 0) {
            return start;
        }
        return start + " - " + end;
    }
    public static String formatSessionTime(ContentItem item, AppDatabase db) { return formatSessionTime(item.getTemplateId(), item.getModuleId(), db); }

    /** The "HH:mm" after the date of a stored "yyyy-MM-dd HH:mm", or "" when it has no time. */
    private static String timeOf(String text) {
        text = text.trim();
        int space = text.indexOf(' ');
        if (space < 0) {
            return "";
        }
        // Takes at most five characters after the first space: "2026-03-04 09:30:00" gives
        // "09:30", and a shorter tail is taken whole.
        return text.substring(space + 1, Math.min(space + 6, text.length()));
    }

    /** The url trimmed, with its spaces escaped, so that it can be opened or downloaded. */
    public static String sanitize(String url) {
        // Only spaces are escaped; every other character is left as it is.
        return url.trim().replace(" ", "%20");
    }

    /** A colour field ready for Color.parseColor: bare hex "RRGGBB" or "AARRGGBB" gets its "#". */
    public static String toColorString(String text) {
        text = text.trim();
        // Texts that already have "#" or have another length, such as "fff", are returned
        // unchanged.
        if (text.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            return "#" + text;
        }
        return text;
    }
}
