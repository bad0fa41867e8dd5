/*
 * Passes a tap to the menu fragment's toggleSettings, the same call the cancel listener makes; no
 * state of its own.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

/** Shows or hides the settings bar. */
class SettingsClickListener implements View.OnClickListener {
    final PhoneMenuFragment fragment;

    SettingsClickListener(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettings();
    }
}
