/*
 * Hands a tap on to its menu fragment, which opens the sponsor item (6, sponsorId) that loadMenu
 * read from the project.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

/** Opens the menu's sponsor banner item. */
public class BannerClickListener implements View.OnClickListener {
    private final BaseFragment fragment;

    public BannerClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openBanner();
    }
}
