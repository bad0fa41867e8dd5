// Stands in for the HERE SDK's map view (com.here.android.mpa.mapping.MapView): a plain view with no map tiles that draws the focus point, markers, route and venue it is given, fitted to the view.
package com.here.android.mpa.mapping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

public class MapView extends View {
    /** Points as {latitude, longitude}; route is {from lat, from long, to lat, to long}. */
    public double[] center;
    public final ArrayList<double[]> markers = new ArrayList<>();
    public double[] route;
    public String venue;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE8EFE0);
    }

    public void setCenter(double latitude, double longitude) {
        center = new double[] {latitude, longitude};
    }

    public void addMarker(double latitude, double longitude) {
        markers.add(new double[] {latitude, longitude});
    }

    public void addRoute(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        route = new double[] {fromLatitude, fromLongitude, toLatitude, toLongitude};
    }

    public void showVenue(String venueId, String spaceId) {
        venue = "Venue " + venueId + ", space " + spaceId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (center == null) {
            return;
        }
        // The view spans every point given, with the focus point in its middle.
        double span = 0.001;
        ArrayList<double[]> points = new ArrayList<>(markers);
        if (route != null) {
            points.add(new double[] {route[0], route[1]});
            points.add(new double[] {route[2], route[3]});
        }
        for (double[] p : points) {
            span = Math.max(span, Math.max(Math.abs(p[0] - center[0]), Math.abs(p[1] - center[1])));
        }
        float scale = (float) (Math.min(getWidth(), getHeight()) * 0.4 / span);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStrokeWidth(8);
        if (route != null) {
            paint.setColor(0xFF1E66D0);
            canvas.drawLine(cx + (float) (route[1] - center[1]) * scale, cy - (float) (route[0] - center[0]) * scale,
                    cx + (float) (route[3] - center[1]) * scale, cy - (float) (route[2] - center[0]) * scale, paint);
        }
        paint.setColor(0xFFD32F2F);
        for (double[] p : markers) {
            canvas.drawCircle(cx + (float) (p[1] - center[1]) * scale, cy - (float) (p[0] - center[0]) * scale, 16, paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawLine(cx - 12, cy, cx + 12, cy, paint);
        canvas.drawLine(cx, cy - 12, cx, cy + 12, paint);
        if (venue != null) {
            paint.setTextSize(32);
            canvas.drawText(venue, 24, 48, paint);
        }
    }
}
