package au.com.welvavan.evie.PhoneUI;

/** Reveals the menu pages once the menu has been shown for a moment. */
class ShowPagerRunnable implements Runnable {
    final PhoneMenuFragment fragment;

    ShowPagerRunnable(PhoneMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The delay comes from whoever posts this runnable.
        fragment.slideInPager();
    }
}
