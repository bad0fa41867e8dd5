/*
 * Checks that adding a session or an event to the device calendar inserts a calendar row with the
 * right title, venue, start, length and time zone, and opens the calendar at that start. Each
 * check runs inside the demo project. addFromPage opens a detail page, taps its last child, which
 * is the add button, and reads back the last row the shadow content resolver recorded. assertTimes
 * then compares that row's start to the minute and its length to within a second.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.ViewGroup;
import android.widget.Button;

import au.com.welvavan.evie.DemoAppTest;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Adding a session or an event to the calendar from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest extends DemoAppTest {
    /**
     * linkModule picks which module of template 5 to open. The values returned are those of the
     * most recent insert, so a row inserted earlier in the same test does not interfere.
     */
    private ContentValues addFromPage(int linkModule) {
        open(5, linkModule);
        ViewGroup page = (ViewGroup) root.getTopFragment().getView();
        Button add = (Button) page.getChildAt(page.getChildCount() - 1);
        assertEquals("Add to calendar", add.getText().toString());
        add.performClick();
        idle();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(root.getContentResolver()).getInsertStatements();
        ContentValues event = inserts.get(inserts.size() - 1).getContentValues();
        // The started intent's begin time must equal the inserted start, so the calendar opens on
        // the new entry.
        Intent shown = shadowOf(root).getNextStartedActivity();
        assertEquals((long) event.getAsLong(Events.DTSTART), shown.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Australia/Sydney", event.getAsString(Events.EVENT_TIMEZONE));
        return event;
    }

    /**
     * Calendar.set leaves the current seconds and milliseconds in place, so both starts are
     * divided down to whole minutes before comparing. The length allows a 1000 ms tolerance; for
     * example, 24 hours is expected as 86,400,000 ms.
     */
    private static void assertTimes(ContentValues event, int day, int hour, long hours) {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.DECEMBER, day, hour, 0);
        assertEquals(start.getTimeInMillis() / 60000, event.getAsLong(Events.DTSTART) / 60000);
        assertEquals(hours * 3600000.0, event.getAsLong(Events.DTEND) - event.getAsLong(Events.DTSTART), 1000);
    }

    @Test
    public void sessionAndEventAreAddedWithTheirTimesAndVenue() throws Exception {
        openDemo();
        ContentValues session = addFromPage(1);
        assertEquals("Opening prayer", session.getAsString(Events.TITLE));
        assertEquals("Main nave", session.getAsString(Events.EVENT_LOCATION));
        assertTimes(session, 24, 9, 1);
        ContentValues event = addFromPage(2);
        assertEquals("Christmas Day Mass", event.getAsString(Events.TITLE));
        // An event without a venue leaves EVENT_LOCATION out of the row altogether rather than
        // storing an empty value.
        assertFalse(event.containsKey(Events.EVENT_LOCATION));
        assertTimes(event, 25, 8, 24);
    }

    @Test
    public void sessionWithoutItsTimesShowsTheCalendarError() throws Exception {
        openDemo();
        CalendarEvents.addCalendarEvent(root, 22, 3);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(root.getContentResolver()).getInsertStatements();
        assertTimes(inserts.get(inserts.size() - 1).getContentValues(), 24, 11, 1);
        // Removing field 100 of template 22, module 3 takes away a time the first call used, so
        // the second call inserts nothing and shows the toast instead.
        AppDatabase.getInstance(root).getWritableDatabase().execSQL("DELETE FROM fields WHERE template = ? AND module = ? AND field = ?", new Object[] {22, 3, 100});
        CalendarEvents.addCalendarEvent(root, 22, 3);
        assertEquals("Unable to add this to your calendar", ShadowToast.getTextOfLatestToast());
    }
}
