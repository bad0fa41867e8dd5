/*
 * Builds the phone menu screen once and caches it in background. The screen holds a paged grid of
 * menu items, a circle page indicator, an optional sponsor banner and a settings bar. The layout
 * stacks from the bottom up: the banner, then the indicator above it, then the pager above the
 * indicator. On the first show the pager is hidden and faded in after a delay. Alert and message
 * badge calls are passed to the pager's MenuPagerAdapter, so they need onCreateView to have run
 * first.
 */
package au.com.welvavan.evie.PhoneUI;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.base.AboutClickListener;
import au.com.welvavan.evie.Core.base.BannerClickListener;
import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Core.base.LanguageClickListener;
import au.com.welvavan.evie.Core.base.RefreshClickListener;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.holyrosary.R;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

public class PhoneMenuFragment extends BaseFragment
{
    /**
     * Cleared by fadeInPager, so the delayed fade runs at most once per fragment instance.
     */
    private boolean animateOnShow = true;
    /**
     * Package-private because MenuPagerAdapter searches it for badge views.
     */
    ViewPager pager;
    private RelativeLayout settingsBar;
    private ImageView settingsButton;
    private RelativeLayout background;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppConstants.log("New Fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once built, the same hierarchy is returned again, skipping initViews and all the setup
        // below. The content is shown with false, false here, whereas a fresh build uses true,
        // false.
        if (background != null) {
            setContentVisible(false, false);
            return background;
        }

        initViews();

        // 10dp in pixels, used for the indicator padding and, divided by 3, for the shadow height.
        int padding = AppFiles.dpToPx(10, getAppContext());

        background = (RelativeLayout) inflater.inflate(R.layout.phone_menu_background, null, false);
        AppDatabase db = AppDatabase.getInstance(getAppContext());

        this.pager = background.findViewById(R.id.pm_pager);
        // The adapter is attached here, before the page indicator is bound to this pager further
        // down.
        pager.setAdapter(new MenuPagerAdapter(this));
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);

        TextView aboutApp = background.findViewById(R.id.about_app_text);
        aboutApp.setText(db.getString(27));

        TextView changeApp = background.findViewById(R.id.change_event_text);
        changeApp.setText(db.getString(28));

        TextView refresh = background.findViewById(R.id.refresh_content_text);
        refresh.setText(db.getString(AppConstants.REFRESH_CONTENT));

        TextView changeLanguageButton = background.findViewById(R.id.change_lang_button);
        changeLanguageButton.setText(db.getString(29));

        // Stays 0 when no banner is added; the layout rules below treat 0 as "no banner".
        int bannerId = 0;
        // A banner is added only for a positive sponsorId whose database image path is non-empty;
        // that path is appended to ServerConfig.BASE_URL.
        if (sponsorId > 0) {
            String imagePath = db.getString(6, sponsorId, 1);
            if (imagePath != null && imagePath.length() > 0) {
                ScalableImageView bannerView = new ScalableImageView(getAppContext());
                RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerView.setLayoutParams(bannerParams);
                // The blank drawable shows until Picasso finishes its asynchronous load, and is
                // also used as the placeholder.
                bannerView.setImageResource(R.drawable.sponsor_banner_blank);

                // A fixed id lets the indicator and the shadow anchor ABOVE the banner.
                bannerView.setId(R.id.def_banner);
                bannerId = bannerView.getId();
                bannerView.setOnClickListener(new BannerClickListener(this));
                background.addView(bannerView);

                Picasso.get()
                        .load(ServerConfig.BASE_URL + imagePath)
                        .placeholder(R.drawable.sponsor_banner_blank)
                        .into(bannerView);
            }
        }

        CirclePageIndicator pageIndicator = new CirclePageIndicator(getAppContext());
        pageIndicator.setFillColor(db.getColor(7));
        pageIndicator.setStrokeColor(db.getColor(6));

        // The indicator sits directly above the banner if there is one, otherwise at the parent's
        // bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (bannerId != 0) {
            lp.addRule(RelativeLayout.ABOVE, bannerId);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        pageIndicator.setId(R.id.def_page_indicator);
        int pageIndicatorId = pageIndicator.getId();
        pageIndicator.setLayoutParams(lp);
        pageIndicator.setPadding(padding, padding, padding, padding);
        pageIndicator.setViewPager(this.pager);
        // The page-change listener is attached only when page tracking is enabled.
        if (AppFiles.shouldTrackPages())
            pageIndicator.setOnPageChangeListener(new MenuPageChangeListener(this));
        background.addView(pageIndicator);

        // Changes the pager's XML layout params; because the indicator was just given a resource
        // id, the banner and bottom fallbacks apply only if that id were 0.
        lp = (RelativeLayout.LayoutParams)pager.getLayoutParams();
        if (pageIndicatorId != 0) {
            lp.addRule(RelativeLayout.ABOVE, pageIndicatorId);
        } else if (bannerId != 0) {
            lp.addRule(RelativeLayout.ABOVE, bannerId);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        pager.setLayoutParams(lp);
        // A shadow strip a third of the padding tall sits above the banner when feature (3, 1, 12)
        // is on; 20px padding gives a 6px strip by integer division.
        if (bannerId != 0 && db.isFeatureOn(3, 1, 12))
        {
            View belowShadow = new View(getAppContext());
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, padding / 3);
            lp.addRule(RelativeLayout.ABOVE, bannerId);
            belowShadow.setLayoutParams(lp);
            belowShadow.setBackgroundResource(R.drawable.above_shadow);
            background.addView(belowShadow);
        }

        this.setupSettingsBar(background);

        setContentVisible(true, false);
        // The fade only runs on the first build and only on API levels that support View.setAlpha.
        if (animateOnShow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
             fadeInPager();

        onContentReady();

        return background;
    }

    @Override
    protected void reloadPages()
    {
        super.reloadPages();
        // A new adapter recomputes the page count and pages from the current menuItems; its badge
        // flags start false until the setters are called again.
        this.pager.setAdapter(new MenuPagerAdapter(this));
        this.pager.invalidate();
    }

    private void fadeInPager()
    {
        this.animateOnShow = false;

        // The pager is hidden with alpha 0, and ShowPagerRunnable is posted to run after 500 ms on
        // this thread's looper.
        pager.setAlpha(0);
        Handler handler = new Handler();
        Runnable r = new ShowPagerRunnable(this);
        handler.postDelayed(r, 500);
    }

    final void slideInPager()
    {
        try
        {
            // Alpha is restored first, so the pager is visible even if the animation cannot be
            // loaded or started.
            pager.setAlpha(1.0f);
            Animation anim = AnimationUtils.loadAnimation(getAppContext(), R.anim.rail);
            pager.startAnimation(anim);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    private void setupSettingsBar(View background)
    {
        AppDatabase db = AppDatabase.getInstance(getAppContext());

        settingsBar = background.findViewById(R.id.pm_settings_bar);

        // These views are kept in fields because toggleSettings animates them later.
        settingsButton = (ImageView)background.findViewById(R.id.pm_settings);
        settingsButton.setContentDescription(db.getString(40));
        settingsButton.setImageBitmap(BitmapLoader.load(getAppContext(), R.drawable.ml_settings, db.getColor(5)));
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        ImageView cancelButton = (ImageView)background.findViewById(R.id.pm_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // Both buttons are pushed down by the status bar height so they are not drawn under it.
        if (AppFiles.needsStatusBarPadding())
        {
            // add padding for status bar
            RelativeLayout.LayoutParams settingsLP = (RelativeLayout.LayoutParams)settingsButton.getLayoutParams();
            settingsLP.setMargins(0, AppFiles.getStatusBarHeight(getAppContext()), 0, 0);
            settingsButton.setLayoutParams(settingsLP);

            RelativeLayout.LayoutParams cancelLP = (RelativeLayout.LayoutParams)cancelButton.getLayoutParams();
            cancelLP.setMargins(0, AppFiles.getStatusBarHeight(getAppContext()), 0, 0);
            cancelButton.setLayoutParams(cancelLP);
        }

        LinearLayout changeEventButton = (LinearLayout)background.findViewById(R.id.pm_settings_change);
        // When the build type setting equals 1, the change-event button is hidden and gets no
        // listener.
        if (AppFiles.getIntSetting(getAppContext(), "KEY_BUILD_TYPE") == 1)
            changeEventButton.setVisibility(View.GONE);
        else
            changeEventButton.setOnClickListener(new ChangeEventClickListener(this));

        LinearLayout aboutAppButton = (LinearLayout)background.findViewById(R.id.pm_settings_about);
        aboutAppButton.setOnClickListener(new AboutClickListener(this));

        LinearLayout languageButton = (LinearLayout)background.findViewById(R.id.pm_settings_language);
        // The language button is shown only when database language 4 is enabled.
        if (db.isLanguageEnabled(4))
            languageButton.setOnClickListener(new LanguageClickListener(this));
        else
             languageButton.setVisibility(View.GONE);

        LinearLayout refreshButton = (LinearLayout)background.findViewById(R.id.pm_settings_refresh);
        refreshButton.setOnClickListener(new RefreshClickListener(this));

        TextView refreshButtonText = (TextView)background.findViewById(R.id.refresh_content_text);
        refreshButtonText.setText(db.getString(AppConstants.REFRESH_CONTENT));
    }

    public void toggleSettings()
    {
        // Visibility changes at once and the slide animation plays over it; INVISIBLE keeps the
        // bar's layout space. This needs setupSettingsBar to have run, or settingsBar is null.
        if (this.settingsBar.getVisibility() == View.VISIBLE)
        {
            // Hide
            Animation slide = AnimationUtils.loadAnimation(getAppContext(), R.anim.slide_up);
            this.settingsBar.setVisibility(View.INVISIBLE);
            this.settingsBar.startAnimation(slide);
        }
        else
        {
            // Show
            Animation slide = AnimationUtils.loadAnimation(getAppContext(), R.anim.slide_down);
            this.settingsBar.setVisibility(View.VISIBLE);
            this.settingsBar.startAnimation(slide);
        }

        // The settings button spins on every toggle, in both directions.
        Animation spin = AnimationUtils.loadAnimation(getAppContext(), R.anim.settings_spin);
        settingsButton.startAnimation(spin);
    }

    @Override
    protected void setAlertsVisible(boolean alertsVisible)
    {
        // The cast holds because this fragment only ever sets a MenuPagerAdapter on the pager.
        MenuPagerAdapter adapter = (MenuPagerAdapter)pager.getAdapter();
        adapter.setAlertsVisible(alertsVisible);
    }

    @Override
    protected void setMessagesVisible(boolean messagesVisible)
    {
        MenuPagerAdapter adapter = (MenuPagerAdapter)pager.getAdapter();
        adapter.setMessagesVisible(messagesVisible);
    }
}
