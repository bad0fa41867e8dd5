/*
 * Passes a tap to the tablet menu's changeEvent; it keeps only that fragment and ignores which
 * view was tapped.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

/** Leaves the project for another. */
class SettingsChangeClickListener implements View.OnClickListener {
    final TabletMenuFragment fragment;

    SettingsChangeClickListener(TabletMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.changeEvent();
    }
}
