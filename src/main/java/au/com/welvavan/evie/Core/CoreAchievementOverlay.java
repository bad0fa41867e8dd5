/*
 * Full-screen activity that announces an earned achievement for the module id passed in the
 * intent. It fills the title from database text, and takes the message and icon file from database
 * values for that module. The icon is loaded with Picasso from the achievement icon URL. Clicks,
 * the layout-ready event and the delayed reveal are handled by helper objects that receive this
 * activity. scheduleDismiss gives those helpers a 300 ms delayed animation step.
 */
package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AnalyticsTracker;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.holyrosary.R;

import com.squareup.picasso.Picasso;

public class CoreAchievementOverlay extends Activity {

    AppDatabase database;
    AnalyticsTracker tracker;
    ImageView iconView, backgroundView, starsView;
    boolean dismissed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core_page_achievement_overlay);
        database = AppDatabase.getInstance(this);

        // find views
        iconView = (ImageView) findViewById(R.id.achievement_icon);
        backgroundView = (ImageView) findViewById(R.id.achievement_icon_background);
        starsView = (ImageView) findViewById(R.id.achievement_icon_background_stars);
        TextView titleView = (TextView) findViewById(R.id.achievement_title);
        TextView subTitle = (TextView) findViewById(R.id.achievement_message);

        // listen for clicks on the container view
        RelativeLayout containerView = (RelativeLayout) findViewById(R.id.achievement_overlay);
        containerView.setOnClickListener(new OverlayClickListener(this));

        // listen for the layout having been measured
        iconView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));

        // try to load module and populate it
        try {
            int moduleId = getIntent().getIntExtra("moduleId", 0);
            // 0 is both the extra's default and the no-module marker, so a missing extra closes
            // the overlay through onBackPressed before any database lookup. The return also skips
            // the delayed reveal and the tracker setup below.
            if (moduleId == 0) {
                // no module, leave
                this.onBackPressed();
                return;
            }

            titleView.setText(database.getText(202));
            subTitle.setText(database.getValue(236, moduleId, 1));

            String iconFile = database.getValue(236, moduleId, 6);


            Picasso picasso = Picasso.get();
            // The icon file name is appended directly to the base URL, and Picasso loads the image
            // into iconView asynchronously.
            picasso.load(ServerConfig.achievementIconUrl + iconFile).into(iconView);


        } catch (Exception e) {
            // Any failure here, including a database lookup, is only logged, and the overlay
            // carries on with whatever text was already set.
            AppConstants.logError(e.getMessage());
        }

        // The reveal is scheduled even when loading failed.
        new Handler().postDelayed(new DelayedShowRunnable(this), 1000);
        // tracker is created only after the reveal is scheduled, and stays null when the activity
        // leaves early for a missing module.
        tracker = new AnalyticsTracker(this);
    }

    final boolean isTablet() {
        // Reads the is_tablet boolean resource, so the answer follows the resource qualifiers of
        // the current configuration.
        return getResources().getBoolean(R.bool.is_tablet);
    }

    final void scheduleDismiss() {
        // Each call posts its own 300 ms runnable on a Handler bound to the calling thread's
        // looper, so two calls queue two runs.
        new Handler().postDelayed(new OverlayAnimationRunnable(this), 300);
    }
}
