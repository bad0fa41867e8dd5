package au.com.welvavan.evie.PhoneUI;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.mapping.MappingFragment;
import au.com.welvavan.holyrosary.R;

/**
 * Phone host of a MappingFragment for the template and module in the intent extras, under the
 * window's title bar.
 */
public class PhoneMappingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_holder);

		// Without extras this throws. Missing ids read as 0.
		Bundle args = getIntent().getExtras();
		MappingFragment map = new MappingFragment();
		map.setModule(args.getInt("templateId"), args.getInt("moduleId"));
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, map).commit();
	}
}
