package au.com.welvavan.maps.routes;

/**
 * A map's image file and the scale of the route marks drawn on it.
 */
public class MapImage {
	public String imageId;
	public int size;

	public MapImage(String imageId, int size) {
		this.imageId = imageId;
		this.size = size;
	}
}
