/*
 * Full-screen activity with no title bar that hosts a single mapping fragment, set up with the
 * template and module ids from the launching intent.
 */
package au.com.welvavan.evie.TabletUI;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.mapping.MappingFragment;
import au.com.welvavan.holyrosary.R;

public class TabletMappingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or the window feature can't be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_holder);
		
		// The launching intent must carry extras. A missing key makes getInt return 0.
		Bundle args = getIntent().getExtras();
			
		MappingFragment map = new MappingFragment();
		map.setModule(args.getInt("templateId"), args.getInt("moduleId"));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_holder, map);
		transaction.commit();
	}
}
