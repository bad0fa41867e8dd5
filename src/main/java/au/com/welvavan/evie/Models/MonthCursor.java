package au.com.welvavan.evie.Models;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A day that steps month by month, giving the month's bounds in the stored "yyyy-MM-dd HH:mm"
 * form, so that field texts can be compared with them as strings.
 */
public class MonthCursor {
    private final Calendar calendar;

    /** From a "yyyy-MM-dd" text; anything after the date is ignored. */
    public MonthCursor(String date) {
        // The text needs at least 10 characters after trimming, or substring throws. A non-numeric
        // part throws NumberFormatException.
        String[] parts = date.trim().substring(0, 10).split("-");
        // Calendar months count from 0, hence the - 1. The calendar is lenient, so "2026-02-30"
        // becomes 2 March.
        calendar = new GregorianCalendar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
    }

    public MonthCursor(MonthCursor other) {
        // This is a clone, so advancing this cursor leaves the other one's day as it was.
        calendar = (Calendar) other.calendar.clone();
    }

    /** Moves on by the given number of months; a day past the new month's end becomes its last. */
    public void advance(int months) {
        // For example, 31 Jan 2026 + 1 gives 28 Feb 2026, and a further + 1 gives 28 Mar, not 31.
        // Negative counts move back.
        calendar.add(Calendar.MONTH, months);
    }

    /** The month's first day, "yyyy-MM-01". */
    public String getStart() {
        return String.format(Locale.ENGLISH, "%04d-%02d-01", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /** The month's last minute, e.g. "2026-02-28 23:59". */
    public String getEnd() {
        // Every "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" text within the month sorts at or before this
        // end as a string.
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d 23:59", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The month's name and year, e.g. "December 2026". */
    public String getTitle() {
        return format("MMMM yyyy");
    }

    /** The cursor's day, "yyyy-MM-dd". */
    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * An event's dates from its start (field 102) and end (field 103) texts: "24 Dec 2026" for
     * one day, "24 - 26 Dec 2026", "30 Nov - 2 Dec 2026" or "30 Dec 2026 - 2 Jan 2027"; "" without
     * a start, just the start without an end.
     */
    public static String formatRange(String start, String end) {
        // A text shorter than a date gives "" here instead of making the constructor throw.
        if (start.trim().length() < 10) {
            return "";
        }
        MonthCursor from = new MonthCursor(start);
        if (end.trim().length() < 10) {
            return from.format("d MMM yyyy");
        }
        MonthCursor to = new MonthCursor(end);
        // Only the days are compared; any times after the dates are ignored.
        if (from.toString().equals(to.toString())) {
            return to.format("d MMM yyyy");
        }
        String fromPattern = "d MMM yyyy";
        // In the start part, the shared year is dropped, and the month too when it is the same.
        if (from.calendar.get(Calendar.YEAR) == to.calendar.get(Calendar.YEAR)) {
            fromPattern = from.calendar.get(Calendar.MONTH) == to.calendar.get(Calendar.MONTH) ? "d" : "d MMM";
        }
        return from.format(fromPattern) + " - " + to.format("d MMM yyyy");
    }

    private String format(String pattern) {
        // Month names follow the device language, while getStart, getEnd and toString always use
        // English digits.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
