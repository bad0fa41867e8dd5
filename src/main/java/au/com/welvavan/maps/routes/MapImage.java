package au.com.welvavan.maps.routes;

/**
 * A map's image file and the scale of the route marks drawn on it.
 */
public class MapImage {
	public String imageName;
	/**
	 * Route lines and marks scale with this; MappingFragment never passes a value below 1.
	 */
	public int scale;

	public MapImage(String imageName, int scale) {
		this.imageName = imageName;
		this.scale = scale;
	}
}
