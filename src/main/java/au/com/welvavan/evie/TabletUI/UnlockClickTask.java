package au.com.welvavan.evie.TabletUI;

import java.util.Timer;
import java.util.TimerTask;

/** Lets the menu take taps again, then ends its timer's thread. */
class UnlockClickTask extends TimerTask {
    final TabletMenuFragment fragment;
    final Timer timer;

    UnlockClickTask(TabletMenuFragment fragment, Timer timer) {
        this.fragment = fragment;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Runs on the Timer's own thread, not the main thread.
        fragment.clickLocked = false;
        // Ends the timer's thread once this task returns. The timer cannot be scheduled again.
        timer.cancel();
    }
}
