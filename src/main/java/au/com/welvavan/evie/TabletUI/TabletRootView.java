/*
 * Main tablet activity. When it is recreated from saved state, it forwards the launch extras to
 * Loader and finishes instead of restoring itself. Otherwise it starts LaunchManager and builds
 * two panes: a menu fragment in a column 30% of the screen's long side wide, and a StackColumnView
 * filling the content area. The menu fragment is chosen from app settings. showFragment swaps
 * fragments into a container, pushes them onto the stack view and calls onHide and onShow around
 * the swap. getTopFragment and setRootFragment work on that same stack view.
 */
package au.com.welvavan.evie.TabletUI;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Core.base.StackedFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.PhoneUI.WeatherFragment;
import au.com.welvavan.evie.SharedUI.SplitMenuFragment;
import au.com.welvavan.evie.SharedUI.HoldingFragment;
import au.com.welvavan.evie.Views.StackColumnView;
import au.com.welvavan.evie.Views.StackColumnListener;
import au.com.welvavan.holyrosary.R;

public class TabletRootView extends au.com.welvavan.evie.Core.base.BaseActivity {

	private StackColumnView stackView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			
			AppConstants.log("Saved State");
			// Passing null to super stops saved fragments from being restored into an activity
			// that is about to finish.
			super.onCreate(null);			
			Intent redirectIntent = new Intent(this, Loader.class);
			try {
				Intent originalIntent = getIntent();	       
		        redirectIntent.putExtra("Type", originalIntent.getStringExtra("Type"));
		        redirectIntent.putExtra("Data", originalIntent.getStringExtra("Data"));
		        redirectIntent.putExtra("Message", originalIntent.getStringExtra("Message"));
		        // Missing ids default to 0; missing string extras pass on as null.
		        redirectIntent.putExtra("TemplateId", originalIntent.getIntExtra("TemplateId", 0));
		        redirectIntent.putExtra("ModuleId", originalIntent.getIntExtra("ModuleId", 0));
	        } catch(Exception e) {
	        	
	        }
			startActivity(redirectIntent);
			this.finish();
		} else {
	    	// LaunchManager is started before super.onCreate and before the layout is built.
	    	au.com.welvavan.evie.Models.launch.LaunchManager.init(this);
			
	    	super.onCreate(null);
			setUpLayout();
		}
	}
	
	private long lastBackPressTime = 0;
	
	@Override
	public void onBackPressed() {
		// When handleBack returns true the press was handled inside the app. Only when it returns
		// false does the system's default back action run.
		if(handleBack()) {
		} else {
			// this must be top level
			super.onBackPressed();
		}
	}

	private void setUpLayout() {
		// special ui for tablet		
		FrameLayout rootLayout;
		FragmentTransaction transaction;
		FrameLayout.LayoutParams params;
		BaseFragment menuFragment;
		FrameLayout menuLayout, contentLayout;
		AppDatabase lookup = AppDatabase.getInstance(getApplication());

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

		rootLayout = new FrameLayout(this.getApplicationContext());
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
		rootLayout.setBackgroundColor(lookup.getColor(1));
		
		menuLayout = new FrameLayout(this.getApplicationContext());
		// Landscape uses the width and portrait uses the height, so this is the long side either
		// way. For example, 1280 by 800 in landscape, or 800 by 1280 in portrait, both give 1280
		// and a 384 px menu.
		int screenLength = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE? size.x : size.y;
		int menuWidth = (int)(screenLength * 0.3);
		menuLayout.setLayoutParams(new FrameLayout.LayoutParams(menuWidth, FrameLayout.LayoutParams.MATCH_PARENT));
		menuLayout.setId(R.id.def_tablet_list);

		if(!lookup.isEnabled(2)) {
			// When flag 2 is off and flag 64 is on, a HoldingFragment takes the menu slot. The
			// content view is set early on this branch.
			if(lookup.isEnabled(64)) {
				menuFragment = new HoldingFragment();
				setContentView(rootLayout, params);
				layoutPending = false;
			} else {
				// Setting 6 of 100 picks the weather fragment, 101 the split menu, and any other
				// value the tablet menu.
				switch(AppDatabase.getInstance(this).getInt(1, 1, 6)) {
					case 100: 
						menuFragment = new WeatherFragment();
						break;
					case 101: 
						menuFragment = new SplitMenuFragment();
						break;
					default: 
						menuFragment = new TabletMenuFragment();
				}
			}
		} else {
			switch(AppDatabase.getInstance(this).getInt(1, 1, 6)) {
				case 100: 
					menuFragment = new WeatherFragment();
					break;
				case 101: 
					menuFragment = new SplitMenuFragment();
					break;
				default: 
					menuFragment = new TabletMenuFragment();
			}			
		}
		
		transaction = getSupportFragmentManager().beginTransaction();
		// The "MenuFragment" tag lets this fragment be found again by tag.
		transaction.add(R.id.def_tablet_list, menuFragment, "MenuFragment");
		transaction.commit();
		
		contentLayout = new FrameLayout(this.getApplicationContext());
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		contentLayout.setId(R.id.def_tablet_details);

		// The stack view gets menuWidth so its columns can be laid out next to the menu.
		stackView = new StackColumnView(this.getApplicationContext(), this.getSupportFragmentManager(), menuWidth);
		stackView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The cast means whichever menu fragment was chosen must implement StackColumnListener, as
		// TabletMenuFragment does.
		stackView.setStackColumnViewListener((StackColumnListener)menuFragment); // so it can notify the menu fragment about the current main view
		contentLayout.addView(stackView);

		// Children of a FrameLayout draw in the order they are added, so the content pane sits
		// above the menu pane.
		rootLayout.addView(menuLayout);
		rootLayout.addView(contentLayout);
		setContentView(rootLayout, params);
		layoutPending = false;
	}
	
	@Override
	public void showFragment(Fragment fragment, int containerId, Boolean goingBack) {
		Fragment current;
		
		// contentPosition is true only when the target is the stack's first column, and it is
		// passed on to push.
		boolean contentPosition = (containerId == StackColumnView.FIRST_COLUMN_ID);
	
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		current = getTopFragment(); 
		// The current top fragment is told it is hidden before the replacement is committed.
		if(current != null) {
			if(current instanceof StackedFragment)
				((StackedFragment)current).onHide();
		}
		
		t.replace(containerId, fragment);
		t.commit();
		
		// make sure and call it AFTER the new view has gone on top!
		stackView.push(fragment, contentPosition);
	
		current = getTopFragment(); // get fragment on top AFTER pushing the new one, because that's when it's added
		if(current != null) {
			if(current instanceof StackedFragment)
				((StackedFragment)current).onShow();
		}		
	}
	
	@Override
	public Fragment getTopFragment() {
		return stackView.getTopPage();
	}

	@Override
	public void setRootFragment(Fragment fragment) {
		stackView.setRoot(fragment);
	}

	@Override
	public void refreshLayout() {
		// doesn't do anything yet
	}

	@Override
	public Context getActivityContext() {
		// Returns the activity itself, so callers get an activity context rather than the
		// application context used for the views.
		return this;
	}

	@Override
	public boolean shouldAnimate() {
		// should animate screen views
		return true;
	}
}
