/*
 * Passes a tap to the tablet menu's toggleSettingsBar, the same call the cancel listener makes; no
 * state of its own.
 */
package au.com.welvavan.evie.TabletUI;

import android.view.View;

/** Shows or hides the settings bar. */
class SettingsClickListener implements View.OnClickListener {
    final TabletMenuFragment fragment;

    SettingsClickListener(TabletMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettingsBar();
    }
}
