/*
 * Builds the holding screen in code: a vertical layout coloured from the database, with a
 * full-width header image above the fragment's title.
 */
package au.com.welvavan.evie.SharedUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.StackColumnListener;

/** The holding screen shown instead of the menu while the project's menu is off: its header and title. */
public class HoldingFragment extends BaseFragment implements StackColumnListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppDatabase db = AppDatabase.getInstance(getAppContext());
        LinearLayout holding = new LinearLayout(getActivity());
        holding.setOrientation(LinearLayout.VERTICAL);
        holding.setBackgroundColor(db.getColor(14));
        // adjustViewBounds with a full-width, wrap-content slot lets the header's height follow
        // the loaded image's aspect ratio.
        ScalableImageView header = new ScalableImageView(getActivity());
        header.setAdjustViewBounds(true);
        holding.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The image arrives asynchronously, so the header can start empty and fill in once loaded.
        BitmapLoader.loadImage(getActivity(), header, db.getImageUrl(3, 1, 103), true);
        TextView title = new TextView(getActivity());
        title.setText(getTitle());
        title.setTextColor(db.getColor(15));
        title.setTextSize(20);
        // 12dp becomes pixels for the current screen density and pads all four sides equally.
        int padding = AppFiles.dpToPx(12, getActivity());
        title.setPadding(padding, padding, padding, padding);
        holding.addView(title);
        return holding;
    }

    /**
     * Left empty because this screen keeps no stack of its own to clear.
     */
    @Override
    public void onStackReset() {
    }
}
