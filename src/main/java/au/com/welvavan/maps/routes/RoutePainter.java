/*
 * Draws a route onto a map image and returns it as a bitmap. The caller fills points and sets
 * style, whose imageName and scale choose the base bitmap and size the drawing. With two or more
 * points it strokes a green polyline with rounded corners. It then marks the last point with a
 * destination pin or an up or down arrow, and the first point with a filled circle. With fewer
 * points the base image comes back unchanged.
 */
package au.com.welvavan.maps.routes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.holyrosary.R;

import java.util.ArrayList;

public class RoutePainter {

	public boolean isStart = false;
	public boolean showDestination = false;
	public boolean arrowUp = true;


	public Bitmap renderRoute(Context context) {
		// scale multiplies every pixel size below; for example, scale 2 gives an 8 px line and a
		// 10 px corner and start-circle radius.
		final int scale = style.scale;


		Bitmap bmp;
		try {
			bmp = BitmapLoader.loadBitmap(context, style.imageName);
		} catch (Exception ex) {
			// A load failure and a null bitmap both return null, so callers must handle having no
			// image.
			return null;
		}
		
		if (bmp==null) {
			return null;
		}
		
		if (points.size()>1) {
			// we should draw some routes on here
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(bmp, 0.0f, 0.0f, null);

			final Paint linePaint = new Paint();
			linePaint.setStrokeWidth(4 * scale);
			linePaint.setColor(0xFF39B54A);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setAntiAlias(true);
			// The same radius rounds the line corners and sizes the start circle.
			final int radius = 5 * scale;
			linePaint.setPathEffect(new CornerPathEffect(radius));
			linePaint.setDither(true);

			// build starting path
			Path path = null;
			// The first point starts the path, and each later point adds a straight segment.
			for (RoutePoint pt : points) {
				if (path==null) {
					path = new Path();
					path.moveTo(pt.x, pt.y);
				} else {
					path.lineTo(pt.x, pt.y);
				}
			}
			
			// move to last point
			RoutePoint lastPt = points.get(points.size() - 1);
			path.setLastPoint(lastPt.x, lastPt.y);
			canvas.drawPath(path, linePaint);

			
			// create fill paint			
			final Paint fillPaint = new Paint();
			fillPaint.setColor(0xFF39B54A);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setAntiAlias(true);

			final Paint bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setDither(true);
			
			if (showDestination) {
				// draw pin for destination	
				RoutePoint end = points.get(points.size() - 1);
				// The pin rectangle is 30 units wide and 30 tall and sits wholly above the end
				// point, so its bottom centre marks the spot.
				float l = 15 * scale;
				float r = 15 * scale;
				float t = 30 * scale;
				float b = 0 * scale;
				
				Bitmap destBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.mapping_desination);
				RectF destRect = new RectF(end.x - l, end.y - t, end.x + r, end.y + b);
				canvas.drawBitmap(destBmp, null, destRect, bitmapPaint);
				
			} else {
				// draw arrow for end of route
				RoutePoint end = points.get(points.size() - 1);
				// The arrow rectangle is 24 by 24 units, centred on the end point.
				float l = 12 * scale;
				float r = 12 * scale;
				float t = 12 * scale;
				float b = 12 * scale;
				
				int arrowId = arrowUp ? R.drawable.mapping_arrow_up : R.drawable.mapping_arrow_down;
				Bitmap arrowBmp = BitmapFactory.decodeResource(context.getResources(), arrowId);
				RectF arrowRect = new RectF(end.x - l, end.y - t, end.x + r, end.y + b);
				canvas.drawBitmap(arrowBmp, null, arrowRect, bitmapPaint);
			}


			// draw circle on first point
			RoutePoint start = points.get(0);			
			// Drawn last, the start circle sits on top of the line.
			canvas.drawCircle(start.x, start.y, radius, fillPaint);

		}
		
		return bmp;
	}


	public ArrayList<RoutePoint> points = new ArrayList<RoutePoint>();
	public MapImage style;


}
