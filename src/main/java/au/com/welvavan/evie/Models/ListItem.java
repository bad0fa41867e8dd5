package au.com.welvavan.evie.Models;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One project of a multi-project list, as the server describes it.
 */
public class ListItem {
    public String projectId;
    public String title;
    public String subtitle;
    public String description;
    public String date;
    public String imagePath;
    public double latitude;
    public double longitude;
    /** Metres from the device, when its location is known. */
    public float distance;

    public ListItem(JSONObject json) {
        // The project id is read from the "eventId" key.
        projectId = json.optString("eventId");
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        description = json.optString("description");
        date = json.optString("date");
        imagePath = json.optString("image");
        // A missing coordinate reads as 0.
        latitude = json.optDouble("latitude", 0);
        longitude = json.optDouble("longitude", 0);
    }

    /** The date (yyyy-MM-dd) in the given format, or "" when there is none. */
    public String formatDate(DateFormat format) {
        try {
            // Only the leading date is parsed, so "2026-03-04 10:00" still works. An empty or
            // non-date text gives "". Parsing is lenient, so "2026-02-30" rolls over into March.
            return format.format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }
}
