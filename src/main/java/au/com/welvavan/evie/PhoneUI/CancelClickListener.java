/*
 * Passes a tap to the menu fragment's toggleSettings, the same call SettingsClickListener makes;
 * no state of its own.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

/** Closes the settings bar. */
class CancelClickListener implements View.OnClickListener {
    final PhoneMenuFragment fragment;

    CancelClickListener(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettings();
    }
}
