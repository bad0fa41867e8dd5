package au.com.welvavan.evie.Views;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.here.android.mpa.mapping.MapView;

/**
 * The HERE map, focused on the point in the extras "lat" and "long", or on the user's position
 * when "startAtUserPos" is set and the position is known ("backupLat" and "backupLong" when it is
 * not). "addMarkerAtFocusPoint" puts a marker on the focus point. A destination ("destLat" and
 * "destLong"; 0,0 is none) gets a marker and a route from "startLat" and "startLong", else from
 * the focus point, or from the user's position with "routeFromUserPosition" (no route while that
 * is unknown). "venueId" and "spaceId" open that space of the venue.
 */
public class HereMaps extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapView map = new MapView(this);
        setContentView(map);

        Bundle extras = getIntent().getExtras();
        Location user = userPosition();
        // The backup is read only when "lat" is absent. A "lat" of 0 is used as given.
        double lat = extras.getDouble("lat", extras.getDouble("backupLat"));
        double lng = extras.getDouble("long", extras.getDouble("backupLong"));
        // The user's position replaces the focus only when it is known; otherwise the point from
        // the extras stays.
        if (extras.getBoolean("startAtUserPos") && user != null) {
            lat = user.getLatitude();
            lng = user.getLongitude();
        }
        map.setCenter(lat, lng);
        if (extras.getBoolean("addMarkerAtFocusPoint")) {
            map.addMarker(lat, lng);
        }
        if (extras.containsKey("venueId")) {
            map.showVenue(extras.getString("venueId"), extras.getString("spaceId"));
        }

        double destLat = extras.getDouble("destLat");
        double destLng = extras.getDouble("destLong");
        // A destination at exactly 0,0 reads as none, and so do absent keys, which give 0.
        if (destLat == 0 && destLng == 0) {
            return;
        }
        map.addMarker(destLat, destLng);
        if (!extras.getBoolean("routeFromUserPosition")) {
            // "startLat" and "startLong" default to the focus point, which may already be the
            // user's position.
            map.addRoute(extras.getDouble("startLat", lat), extras.getDouble("startLong", lng), destLat, destLng);
        } else if (user != null) {
            map.addRoute(user.getLatitude(), user.getLongitude(), destLat, destLng);
        }
    }

    /** The last position the device's GPS knew, or null without one or without the permission. */
    private Location userPosition() {
        try {
            return ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
