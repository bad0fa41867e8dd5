package au.com.welvavan.maps.routes;

/**
 * A point of a route, in pixels of the map image.
 */
public class RoutePoint {
	/**
	 * Floats, so the "x,y" text of field 140 may give fractional pixels.
	 */
	public float x;
	public float y;

	public RoutePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
