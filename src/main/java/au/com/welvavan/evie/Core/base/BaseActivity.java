package au.com.welvavan.evie.Core.base;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.evie.Views.StackColumnView;
import au.com.welvavan.holyrosary.R;

/**
 * The root screen of a loaded project: it shows the menu and the pages that open from it. Pages
 * go through showFragment, which each root lays out its own way.
 */
public abstract class BaseActivity extends FragmentActivity implements ContentHost {
    /** True until the root has laid out its screen. */
    protected boolean layoutPending = true;

    /**
     * goingBack is a Boolean that may be null. showPage and showContent always pass false.
     */
    public abstract void showFragment(Fragment fragment, int containerId, Boolean goingBack);
    public abstract Fragment getTopFragment();
    public abstract void setRootFragment(Fragment fragment);

    public void refreshLayout() {
    }

    public Context getActivityContext() {
        return this;
    }

    public boolean shouldAnimate() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void showPage(Fragment page, int position, boolean animate) {
        // animate is not used here; each root decides how to show the page in showFragment.
        showFragment(page, containerFor(position), false);
    }

    @Override
    public void showContent(Fragment content, int position, boolean animate) {
        showFragment(content, containerFor(position), false);
    }

    /**
     * Where a page opened from stack position p goes: on a tablet the stack column's column for
     * depth p + 1, once the pages deeper than p are gone; elsewhere the position itself.
     */
    private int containerFor(int position) {
        StackColumnView stack = findViewById(R.id.def_stack_column);
        return stack == null ? position : stack.openColumn(position);
    }

    @Override
    public void setContent(Fragment content, boolean animate) {
        setRootFragment(content);
    }

    /** Opens the module named by a link of the form "template,module". */
    @Override
    public void navigateTo(String link) {
        // The link must be two integers split by a comma, such as "12,40". Without a comma or a
        // number, the split or the parse throws.
        String[] parts = link.split(",");
        // The activity is both the context and the host. No payload or source item is passed, and
        // the page opens from stack position 0.
        PageNavigator.checkAndOpenModule(this, this, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), null, null, 0, 0);
    }

    @Override
    public void refresh() {
        refreshLayout();
    }

    @Override
    public void showMessage(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    /** Goes back one page; false when there is no page to go back from. */
    public boolean handleBack() {
        StackColumnView stack = findViewById(R.id.def_stack_column);
        // On a tablet only the stack column decides, even when the fragment back stack has
        // entries.
        if (stack != null) {
            return stack.pop();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous, so the pop happens after this method has already
            // returned true.
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
