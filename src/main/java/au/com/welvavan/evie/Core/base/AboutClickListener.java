/*
 * Hands a tap on to its menu fragment, which shows the about message: the app's name and, when
 * readable, its version.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

/** Shows what the app is. */
public class AboutClickListener implements View.OnClickListener {
    private final BaseFragment fragment;

    public AboutClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showAbout();
    }
}
