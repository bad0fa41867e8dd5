package au.com.welvavan.evie.Core.base;

import androidx.fragment.app.Fragment;

/** A page of the tablet's stack that is told when another page covers it and when it is on top. */
public abstract class StackedFragment extends Fragment {
    /**
     * This hook and onShow are empty, so subclasses override only the ones they need.
     */
    public void onHide() {
    }

    public void onShow() {
    }
}
