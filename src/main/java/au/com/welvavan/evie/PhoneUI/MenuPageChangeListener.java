package au.com.welvavan.evie.PhoneUI;

import androidx.viewpager.widget.ViewPager;

import com.bugsnag.android.Bugsnag;

/** Leaves a breadcrumb for each menu page the user turns to. */
class MenuPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final PhoneMenuFragment fragment;

    MenuPageChangeListener(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so index 0 is logged as page 1.
        Bugsnag.leaveBreadcrumb(fragment.getTitle() + " menu page " + (position + 1));
    }
}
