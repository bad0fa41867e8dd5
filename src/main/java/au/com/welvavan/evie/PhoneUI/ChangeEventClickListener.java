/*
 * Passes a tap to the menu fragment's changeEvent; it keeps only that fragment and ignores which
 * view was tapped.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

/** Leaves the project for another. */
class ChangeEventClickListener implements View.OnClickListener {
    final PhoneMenuFragment fragment;

    ChangeEventClickListener(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.changeEvent();
    }
}
