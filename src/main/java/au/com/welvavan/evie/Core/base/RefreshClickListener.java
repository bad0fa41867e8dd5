/*
 * A tap asks the server for the project's content again; on success the menu and its badges are
 * rebuilt, otherwise a toast shows.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

/** Loads the project's content again. */
public class RefreshClickListener implements View.OnClickListener {
    private final BaseFragment fragment;

    public RefreshClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.refreshContent();
    }
}
