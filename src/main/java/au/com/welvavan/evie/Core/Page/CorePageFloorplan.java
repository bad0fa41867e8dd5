package au.com.welvavan.evie.Core.Page;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Core.FloorplanPluginData;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.mapping.MappingFragment;
import au.com.welvavan.holyrosary.R;

import com.google.gson.Gson;

/**
 * The floorplan, opened in place of the mapping screens when the project has option 8192: the map
 * of the item handed on as FloorplanPluginData (Gson JSON in the extra "pluginData"), or the
 * project's first map (template 96) when none was.
 */
public class CorePageFloorplan extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_holder);

		// Gson gives null when the extra is absent, which selects the fallback below.
		FloorplanPluginData data = new Gson().fromJson(getIntent().getStringExtra("pluginData"), FloorplanPluginData.class);
		MappingFragment map = new MappingFragment();
		if (data != null) {
			map.setModule(data.templateId, data.moduleId);
		} else {
			// This needs at least one item of template 96, since get(0) throws on an empty list.
			map.setModule(96, AppDatabase.getInstance(this).getItems(96, 0).get(0).getModuleId());
		}
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, map).commit();
	}
}
