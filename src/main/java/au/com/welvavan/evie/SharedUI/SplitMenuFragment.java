package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.TabletUI.TabletMenuFragment;

/** The menu that sits beside the split content (menu type 101): the menu list. */
public class SplitMenuFragment extends TabletMenuFragment {
}
