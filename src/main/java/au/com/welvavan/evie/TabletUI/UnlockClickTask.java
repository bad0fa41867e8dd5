package au.com.welvavan.evie.TabletUI;

import java.util.TimerTask;

/** Lets the menu take taps again. */
class UnlockClickTask extends TimerTask {
    final TabletMenuFragment fragment;

    UnlockClickTask(TabletMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.clickLocked = false;
    }
}
