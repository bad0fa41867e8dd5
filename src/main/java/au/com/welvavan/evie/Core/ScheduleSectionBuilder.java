/*
 * Groups dated content items into per-month sections for a schedule list, starting at the current
 * month and covering thirteen months in all. Each month's items come from
 * CalendarEvents.filterByDateRange. The current month is further trimmed to items from today
 * onward, and months with no items are left out. The result pairs each remaining item list with
 * its month title, in calendar order.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.CalendarEvents;
import au.com.welvavan.evie.Models.MonthCursor;
import au.com.welvavan.evie.Models.PageEntry;
import au.com.welvavan.evie.Models.content.ContentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ScheduleSectionBuilder {

    public static ArrayList<PageEntry> buildMonthSections(Context context, ArrayList<ContentItem> items) {
        ArrayList<MonthCursor> dateRanges = new ArrayList<MonthCursor>();
        ArrayList<PageEntry> monthsToDisplay = new ArrayList<PageEntry>();

        // build zero list, exit if no items
        if (items == null || items.size() == 0) return monthsToDisplay;

        // Today is formatted as yyyy-MM-dd with an English locale for MonthCursor. For example,
        // starting in March yields sections from March through the following March.
        String todayText = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        // create range for today
        MonthCursor dateRangeCursor = new MonthCursor(todayText);

        // add date range
        dateRanges.add(new MonthCursor(dateRangeCursor));            // add current month

        // add twelve more months

        for (int j = 0; j < 12; ++j) {
            dateRangeCursor.advance(1);
            dateRanges.add(new MonthCursor(dateRangeCursor));
        }

        AppDatabase database = AppDatabase.getInstance(context);

        boolean addFrom = true;

        // build month buckets
        for (MonthCursor cursor : dateRanges) {

            // get all items for this month
            ArrayList<ContentItem> monthItemList = CalendarEvents.filterByDateRange(cursor.getStart(), cursor.getEnd(), items, database);

            // Only the first bucket, the current month, is narrowed to items from today onward,
            // which drops the past days of this month.
            if (addFrom) {
                addFrom = false;

                // add date range
                dateRangeCursor = new MonthCursor(todayText);

                // filter all the items coming from date
                monthItemList = CalendarEvents.filterFromDate(dateRangeCursor, monthItemList, database);
            }

            if (monthItemList.size() > 0) {
                monthsToDisplay.add(new PageEntry(monthItemList, cursor.getTitle()));
            }
        }

        return monthsToDisplay;
    }
}
