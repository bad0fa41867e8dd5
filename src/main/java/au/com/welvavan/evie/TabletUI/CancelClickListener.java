/*
 * Passes a tap to the tablet menu's toggleSettingsBar, the same call SettingsClickListener makes;
 * no state of its own.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

/** Closes the settings bar. */
class CancelClickListener implements View.OnClickListener {
    final TabletMenuFragment fragment;

    CancelClickListener(TabletMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettingsBar();
    }
}
