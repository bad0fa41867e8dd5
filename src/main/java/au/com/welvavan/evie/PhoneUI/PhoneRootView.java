package au.com.welvavan.evie.PhoneUI;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.holyrosary.R;

/** The phone's root: the menu, with each page shown over it in turn; Back goes to the page before. */
public class PhoneRootView extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pages are not rebuilt from a saved state: the root starts from its menu.
        super.onCreate(null);
        // The frame is built in code, so its id must be set before fragments can be added to it.
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.def_phone_content);
        setContentView(content);
        getSupportFragmentManager().beginTransaction().add(R.id.def_phone_content, new PhoneMenuFragment(), "MenuFragment").commit();
        layoutPending = false;
    }

    @Override
    public void showFragment(Fragment fragment, int containerId, Boolean goingBack) {
        // containerId and goingBack are ignored. Every page replaces the one in the single frame
        // and goes on the back stack, so Back restores the page before.
        getSupportFragmentManager().beginTransaction().replace(R.id.def_phone_content, fragment).addToBackStack(null).commit();
    }

    @Override
    public Fragment getTopFragment() {
        // This is the menu when the back stack is empty.
        return getSupportFragmentManager().findFragmentById(R.id.def_phone_content);
    }

    @Override
    public void setRootFragment(Fragment fragment) {
        // Pops every entry, which brings back the menu. A null fragment just returns to the menu.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (fragment != null) {
            showFragment(fragment, 0, false);
        }
    }
}
