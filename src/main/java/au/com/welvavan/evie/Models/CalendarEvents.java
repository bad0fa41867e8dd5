/*
 * Filters calendar-type content items by a date window and copies one item into the device
 * calendar. The filters compare stored field values with the bounds as plain strings, so both must
 * share one sortable text form. addCalendarEvent reads the item's fields from AppDatabase, turns
 * them into start and end times with parseIntArray, inserts a provider row and opens that row in a
 * viewer.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ContentTitles;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Calendar Content
 */
public class CalendarEvents {

    /**
     * Keeps each item whose field 102 value sorts at or before toDate and whose field 103 value
     * sorts at or after fromDate, so any span that overlaps the window stays. Values b to d
     * against a window c to e pass both tests. Input order is kept.
     */
    public static ArrayList<ContentItem> filterByDateRange(String fromDate, String toDate, ArrayList<ContentItem> itemList, AppDatabase appDb) {
        ArrayList<ContentItem> eventList = new ArrayList<>();

        for (ContentItem event : itemList) {
            if (appDb.getValue(event.getTemplateId(), event.getModuleId(), 102).compareTo(toDate) <= 0 && appDb.getValue(event.getTemplateId(), event.getModuleId(), 103).compareTo(fromDate) >= 0) {
                eventList.add(event);
            }
        }

        return eventList;
    }

    /**
     * Works like filterByDateRange with no upper bound: an item stays when its field 103 value
     * sorts at or after the cursor's string form.
     */
    public static ArrayList<ContentItem> filterFromDate(MonthCursor cursor, ArrayList<ContentItem> itemList, AppDatabase appDb) {
        String fromDate = cursor.toString();
        ArrayList<ContentItem> eventList = new ArrayList<>();

        for (ContentItem event : itemList) {
            if (appDb.getValue(event.getTemplateId(), event.getModuleId(), 103).compareTo(fromDate) >= 0) {
                eventList.add(event);
            }
        }

        return eventList;
    }

    public static void addCalendarEvent(Context context, int itemType, int itemId) {
        AppDatabase appDb = AppDatabase.getInstance(context);
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        String location = "";

        try {
            int[] eventData;
            // Only item types 22 and 101 set the times. Any other type leaves both at the current
            // moment, so a zero-length event is inserted.
            if (itemType == 22) {
                ContentItem event = ContentTitles.getItem(context, itemType, itemId);
                // A type 22 item whose template id is 23 is swapped for the item it points to, and
                // that item's field 2 gives the date. The hours still come from the original
                // item's fields 100 and 101.
                if (event.getTemplateId() == 23)
                    event = ContentTitles.getItem(context, event.getTemplateId(), event.getModuleId());
                eventData = parseIntArray(AppDatabase.getInstance(context).getValue(event.getTemplateId(), event.getModuleId(), 2), "-");
                int[] start = parseIntArray(AppDatabase.getInstance(context).getValue(itemType, itemId, 100), ":");
                int[] end = parseIntArray(AppDatabase.getInstance(context).getValue(itemType, itemId, 101), ":");
                // Calendar months are zero-based, so a stored month of 3 is set as 2. A time of
                // 12:30 splits into hour 12 and minute 30.
                startTime.set(eventData[0], eventData[1] - 1, eventData[2], start[0], start[1]);
                endTime.set(eventData[0], eventData[1] - 1, eventData[2], end[0], end[1]);
                int venueId = appDb.getIntValue(itemType, itemId, 97);
                if (venueId != 0) {
                    int spaceId = appDb.getIntValue(itemType, itemId, 97);
                    location = appDb.getValue(97, spaceId, 1);
                }
            } else if (itemType == 101) {
                eventData = parseIntArray(AppDatabase.getInstance(context).getValue(itemType, itemId, 102), "-");
                int[] end = parseIntArray(AppDatabase.getInstance(context).getValue(itemType, itemId, 103), "-");
                // A type 101 item starts and ends at 08:00 on the dates in its fields 102 and 103.
                startTime.set(eventData[0], eventData[1] - 1, eventData[2], 8, 00);
                endTime.set(end[0], end[1] - 1, end[2], 8, 00);
            }

            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startTime.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, AppDatabase.getInstance(context).getValue(itemType, itemId, 1));
            values.put(CalendarContract.Events.CALENDAR_ID, 1L);
            values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, appDb.getValue(1, 1, 12));
            if(!TextUtils.isEmpty(location))
                values.put(CalendarContract.Events.EVENT_LOCATION, location);

            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                    .setData(uri);
            context.startActivity(intent);
        } catch (SecurityException se) {
            // A SecurityException, which the calendar provider raises without calendar permission,
            // goes to the caller. Any other failure, such as a bad number or a missing date part,
            // ends in the toast.
            throw se;
        } catch(Exception e) {
            // getMessage can be null, which Log.e does not take, so it is logged as text.
            Log.e("Error", String.valueOf(e.getMessage()));
            Toast.makeText(context, appDb.getString(AppConstants.CALENDAR_ERROR), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Neither separator is special in a regular expression, so split cuts on it literally. Any
     * piece that is empty or not a number throws NumberFormatException, and that includes an empty
     * text.
     */
    private static int[] parseIntArray(String text, String regex) {
        String[] tmpArr = text.split(regex);
        int[] intArr = new int[tmpArr.length];
        for (int i = 0; i < tmpArr.length; i++)
            intArr[i] = Integer.parseInt(tmpArr[i]);

        return intArr;
    }
}
