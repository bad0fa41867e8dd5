/*
 * Builds the tablet side menu: one inflated row per entry in menuItems, a header image, an
 * optional sponsor banner with an optional shadow, and a sliding settings bar. Each row's tag is
 * its index in menuItems. onClick uses that tag to find the item to open, and the badge updaters
 * assume that child i of menuContainer matches menuItems entry i. A tap highlights its row, opens
 * the target content, sets clickLocked and schedules an UnlockClickTask two seconds later.
 * onStackReset clears every row highlight.
 */
package au.com.welvavan.evie.TabletUI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.AboutClickListener;
import au.com.welvavan.evie.Core.base.BannerClickListener;
import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Core.base.LanguageClickListener;
import au.com.welvavan.evie.Core.base.RefreshClickListener;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.content.MenuItem;
import au.com.welvavan.evie.Views.StackColumnListener;
import au.com.welvavan.holyrosary.R;

import java.util.Timer;

public class TabletMenuFragment extends BaseFragment implements View.OnClickListener, StackColumnListener {

	private LinearLayout menuContainer;
	private RelativeLayout settingsBar;
	private ImageView settingsButton;
	private LayoutInflater inflater;
	
	@Override
	protected void updateMessageIcons(boolean hasMessages) {
		try {
			RelativeLayout wrapper;
			ImageView icon;
			int iconSize;
			
			// Child i is taken to be the row for menuItems entry i. A plain row has two children,
			// and a third child is the badge.
			for(int i = 0, l = menuContainer.getChildCount(); i < l; ++i) {
				wrapper = (RelativeLayout)menuContainer.getChildAt(i);
				au.com.welvavan.evie.Models.content.ContentItem menuItem = menuItems.get(i).targetItem;
				// Target types 46 and 45 are the rows that show the message badge.
				if((menuItem.getType() == 46) || (menuItem.getType() == 45)) {
					
					// A badge is added only to a row with exactly two children, so repeated calls
					// with hasMessages true never stack badges.
					if(hasMessages && wrapper.getChildCount() == 2) {		
						iconSize = AppFiles.dpToPx(20, getActivity());
						icon = new ImageView(getActivity());
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						icon.setLayoutParams(params);
						icon.setImageResource(R.drawable.new_alerts_icon);
		
						wrapper.addView(icon);
					} else if((wrapper.getChildCount() == 3) && !hasMessages) {
						// check if there is an existing alerts icon, and remove it if so
						wrapper.removeViewAt(2);
					}
				}
			}
		} catch(Exception e) {
			
		}
	}
	
	@Override
	protected void updateAlertIcons(boolean hasAlerts) {
		try {
			RelativeLayout wrapper;
			ImageView alertIcon;
			int iconSize;
			
			for(int i = 0, l = menuContainer.getChildCount(); i < l; ++i) {
				wrapper = (RelativeLayout)menuContainer.getChildAt(i);
				// Only rows whose target type is 70 carry the alert badge. They use the same
				// two-or-three-children check as the message badge.
				if(menuItems.get(i).targetItem.getType() == 70) {
					if((wrapper.getChildCount() == 2) && hasAlerts) {
						iconSize = AppFiles.dpToPx(20, getActivity());
						alertIcon = new ImageView(getActivity());
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						alertIcon.setLayoutParams(params);
						alertIcon.setImageResource(R.drawable.new_alerts_icon);
		
						wrapper.addView(alertIcon);
					} else if((wrapper.getChildCount() == 3) && !hasAlerts) {
						// check if there is an existing alerts icon, and remove it if so
						wrapper.removeViewAt(2);
					}
				}
			}
		} catch(Exception e) {
			
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout menuLayout;
		AppDatabase lookup;
		ScalableImageView headerIcon;
		
		// Runs before populateMenu, which builds its rows from menuItems.
		loadMenu();
		
		lookup = AppDatabase.getInstance(getActivity());

		this.inflater = inflater;
		// Inflated with no parent, because onCreateView returns it for the fragment system to
		// attach.
		menuLayout = (RelativeLayout)inflater.inflate(R.layout.tablet_menu, null, false);
		menuLayout.setBackgroundColor(lookup.getColor(14));
		
		menuContainer = (LinearLayout)menuLayout.findViewById(R.id.tablet_menu_scroll_holder);
		populateMenu(menuContainer, inflater);
		
		headerIcon = (ScalableImageView)menuLayout.findViewById(R.id.tablet_menu_header);
		// Uses header image 103 when it is set, and falls back to 101 when the URL is empty or
		// null.
		String headerUrl = lookup.getImageUrl(3, 1, 103);
		if(TextUtils.isEmpty(headerUrl)) {
			headerUrl = lookup.getImageUrl(3, 1, 101);
		}
		
		BitmapLoader.loadImage(getActivity(), headerIcon, headerUrl, true);
		
		// The banner appears only with a positive sponsorId and a non-empty ad URL. Otherwise it
		// keeps the visibility set by the layout.
		if(sponsorId > 0) {
			String ad = lookup.getImageUrl(6, sponsorId, 1);
			if((ad != null) && (ad.length() > 0)) {
				ScalableImageView adView = ((ScalableImageView)menuLayout.findViewById(R.id.tablet_menu_banner));
				// 5/36f is float division, about 0.139. Plain 5/36 would be integer division and
				// give 0.
				adView.ratio = 5/36f;
				adView.setTag(6);
				adView.setVisibility(View.VISIBLE);
				adView.setOnClickListener(new BannerClickListener(this));
					
				BitmapLoader.loadImage(getActivity(), adView, ad, true);	

				if(lookup.getBoolean(3, 1, 18)) {
					// Show shadow above ad
					int marginSize = AppFiles.dpToPx(10, getActivity());
					View shadow = new View(getActivity());
					// The shadow is a third of 10 dp high; at 30 px for 10 dp that is 10 px. It
					// sits directly above the banner.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, marginSize/3);
					params.addRule(RelativeLayout.ABOVE, R.id.tablet_menu_banner);
					shadow.setLayoutParams(params);
					shadow.setBackgroundResource(R.drawable.above_shadow);
					menuLayout.addView(shadow);							
				}
			}			
		}
		
		setUpSettingsBar(menuLayout);
		
		onMenuCreated();
		
		return menuLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshIndicators(true, false);
	}

	@Override
	protected void reloadMenu() {
		super.reloadMenu();
		// Old rows are removed first, so the new tags start again at 0 and match the reloaded
		// menuItems.
		menuContainer.removeAllViews();
		populateMenu(menuContainer, inflater);
	}

	// column view interface
	@Override
	public void onStackReset() {
		resetBackgrounds();
	}
	
	final void resetBackgrounds() {
		for(int i = 0; i < menuContainer.getChildCount(); ++i) {
			// Alpha 0x00 makes the colour fully transparent, so no row looks selected.
			menuContainer.getChildAt(i).setBackgroundColor(0x00FFFFFF); // no colour
		}
	}

	private void populateMenu(LinearLayout container, LayoutInflater inflater) {
		ImageView menuIcon;
		TextView menuTitle;
		int iconTint, textColour;
		RelativeLayout iconWrapper;
		AppDatabase lookup = AppDatabase.getInstance(getActivity());
		int idx = 0;		
		
		// When setting 17 is empty the tint is 0, and ordinary icons are left untinted.
		iconTint = TextUtils.isEmpty(lookup.getValue(3, 1, 17)) ? 0 : lookup.getColor(17);
		textColour = lookup.getColor(15); 
		
		for(MenuItem item : menuItems) {
			
			iconWrapper = (RelativeLayout)inflater.inflate(R.layout.main_tablet_menu_icon, null);
			
			menuIcon = (ImageView)iconWrapper.findViewById(R.id.menu_icon);
			int contentType = item.displayItem.getType();
			int contentStyle = item.displayItem.getStyle();

			Bitmap icon = null;

			String iconUrl = lookup.getValue(contentType, contentStyle, 130);
			// An empty URL, or a load that returns null, falls back to the bundled default icon.
			if((iconUrl != null) && (iconUrl.length() > 0))
				icon = BitmapLoader.loadBitmap(getActivity(), iconUrl);

			if(icon == null)
				icon = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);

			menuTitle = (TextView)iconWrapper.findViewById(R.id.menu_text);
			menuTitle.setTextColor(textColour);
			// Type 9 with style 2 takes the submenu title and, if setting 8 is set, the group icon
			// tinted with iconTint. Every other item uses its own title and is tinted only when
			// iconTint is not 0.
			if((contentType == 9) && (contentStyle == 2)) {
				menuTitle.setText(getSubmenuTitle());
				String groupSubIcon = lookup.getValue(1, 1, 8);
				if(!TextUtils.isEmpty(groupSubIcon)) {
					icon = BitmapLoader.tint(BitmapLoader.loadBitmap(getActivity(), groupSubIcon), iconTint);
				}
			} else {
				menuTitle.setText(lookup.getTitle(item.displayItem, 1));
				if(iconTint != 0) {
					icon = BitmapLoader.tint(icon, iconTint);
				}
			}
			
			menuIcon.setImageBitmap(icon);				
			
			// The tag is the row's position in menuItems; onClick reads it back as an Integer.
			iconWrapper.setTag(idx++);
			iconWrapper.setOnClickListener(this);
			container.addView(iconWrapper);
		}		
	}
	
	private void setUpSettingsBar(View layout) {
		ImageButton settingsChangeButton, about, language, refresh;
		ImageView cancelButton;
		AppDatabase lookup = AppDatabase.getInstance(getActivity());
		
		settingsBar = (RelativeLayout)layout.findViewById(R.id.tm_settings_bar);
		settingsButton = (ImageView)layout.findViewById(R.id.tm_settings);
		settingsButton.setImageBitmap(BitmapLoader.getTintedBitmap(getActivity(), R.drawable.ml_settings, lookup.getColor(16)));
		settingsButton.setOnClickListener(new SettingsClickListener(this));
		cancelButton = (ImageView)layout.findViewById(R.id.tm_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		settingsChangeButton = (ImageButton)layout.findViewById(R.id.tm_settings_change);
		// Build type 1 hides the settings-change button; any other build type makes it clickable.
		if(AppFiles.readInt(getActivity(), "KEY_BUILD_TYPE") == 1) {
			settingsChangeButton.setVisibility(View.GONE);
		} else {
			settingsChangeButton.setOnClickListener(new SettingsChangeClickListener(this));
		}
		about = (ImageButton)layout.findViewById(R.id.tm_settings_about);
		about.setOnClickListener(new AboutClickListener(this));
		language = (ImageButton)layout.findViewById(R.id.tm_settings_language);
		// The language button shows only when option 4 is available.
		if(lookup.hasOption(4)) {
			language.setOnClickListener(new LanguageClickListener(this));
		} else {
			language.setVisibility(View.GONE);
		}
		refresh = (ImageButton)layout.findViewById(R.id.tm_settings_refresh);
		refresh.setOnClickListener(new RefreshClickListener(this));
	}
	
	public void toggleSettingsBar() {
		Animation slide;
		
		// The bar is set to INVISIBLE rather than GONE while it slides up, so it keeps its space
		// in the layout.
		if(settingsBar.getVisibility() == View.VISIBLE) {
			// hide row
			slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			settingsBar.setVisibility(View.INVISIBLE);
			settingsBar.startAnimation(slide);
		} else {
			// show row
			slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
			settingsBar.setVisibility(View.VISIBLE);
			settingsBar.startAnimation(slide);
		}
		
		// rotate the settings button icon
		Animation spin = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
		settingsButton.startAnimation(spin);
	}

	/**
	 * Set after a tap is handled, so taps that come while it is true neither change the highlight
	 * nor open content.
	 */
	boolean clickLocked = false;
	 	
	@Override
	public void onClick(final View view) {

		if(!clickLocked) {
			AppDatabase lookup = AppDatabase.getInstance(getActivity());
			
			// reset the background of any selected items to nothing and set this to appropriate color
			resetBackgrounds();
			view.setBackgroundColor(lookup.getColor(13));

			// process selection
			int viewPosition = (Integer)view.getTag();
			MenuItem item = menuItems.get(viewPosition); 
			openContent(item.targetItem.getType(), item.targetItem.getStyle());
			clickLocked = true;
		}
		// Every tap, even one ignored while locked, schedules a new Timer 2000 ms later, passing
		// this fragment and the timer to UnlockClickTask.
		Timer t = new Timer();
		t.schedule(new UnlockClickTask(this, t), 2000);
	}
}
