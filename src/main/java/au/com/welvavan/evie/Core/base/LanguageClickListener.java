/*
 * A tap clears the stored language and the loaded content, then restarts the Loader, which asks
 * for a language again.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

/** Starts the language choice again. */
public class LanguageClickListener implements View.OnClickListener {
    private final BaseFragment fragment;

    public LanguageClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.changeLanguage();
    }
}
