package au.com.welvavan.evie.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.holyrosary.R;
import au.com.welvavan.maps.routes.MapImage;
import au.com.welvavan.maps.routes.RoutePainter;
import au.com.welvavan.maps.routes.RoutePoint;

/**
 * A module's map image with its route drawn over it. A map (template 96) shows its image (field 3)
 * alone. An item on a map, such as a location (template 86), shows the image of its map (the
 * module in its field 96) with the item's route (field 140: points "x,y" in image pixels, separated
 * by ';') from a circle at the start to a pin at the item or, when field 141 is 1 or 2, to an up
 * or down arrow where the route leaves the map for the floor above or below. The map's field 4
 * scales the route's lines and marks (1 when it is not set).
 */
public class MappingFragment extends Fragment {

	public void setModule(int templateId, int moduleId) {
		Bundle args = new Bundle();
		args.putInt("templateId", templateId);
		args.putInt("moduleId", moduleId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mapping, container, false);
		int templateId = getArguments().getInt("templateId");
		int moduleId = getArguments().getInt("moduleId");
		AppDatabase db = AppDatabase.getInstance(getActivity());
		((TextView) view.findViewById(R.id.mapping_title)).setText(db.getString(templateId, moduleId, 1));

		// A map is its own map; any other item names its map in field 96.
		int mapId = templateId == 96 ? moduleId : db.getInt(templateId, moduleId, 96);
		RoutePainter painter = new RoutePainter();
		// A scale below 1 is raised to 1.
		painter.style = new MapImage(db.getString(96, mapId, 3), Math.max(1, db.getInt(96, mapId, 4)));
		// Example: "10,20; 30,40" gives the points (10,20) and (30,40). An empty field, or a part
		// without exactly one comma, adds no point.
		for (String point : db.getString(templateId, moduleId, 140).split(";")) {
			String[] xy = point.split(",");
			if (xy.length == 2) {
				painter.points.add(new RoutePoint(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim())));
			}
		}
		int end = db.getInt(templateId, moduleId, 141);
		// Only 0 shows the pin, and only 1 sets arrowUp. A value of 2 sets neither flag.
		painter.showDestination = end == 0;
		painter.arrowUp = end == 1;
		// Loading and drawing run on a worker thread, and the result is set into the image view
		// when done.
		new RenderTask(getActivity(), painter, (ImageView) view.findViewById(R.id.mapping_image)).execute();
		return view;
	}

	/** Loads the map image and draws the route off the main thread, then shows it. */
	static class RenderTask extends AsyncTask<Void, Void, Bitmap> {
		final Context context;
		final RoutePainter painter;
		final ImageView imageView;

		RenderTask(Context context, RoutePainter painter, ImageView imageView) {
			this.context = context;
			this.painter = painter;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Runs on a worker thread, so no view may be touched here.
			return painter.renderRoute(context);
		}

		@Override
		protected void onPostExecute(Bitmap map) {
			// Runs on the main thread, where setting the view is allowed.
			imageView.setImageBitmap(map);
		}
	}
}
