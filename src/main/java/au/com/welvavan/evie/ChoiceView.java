/*
 * Handles the loader's two-option choice. The first option retries the current load. The second
 * drops the stored project response, clears the session and starts loading from scratch.
 */
package au.com.welvavan.evie;

import android.content.Context;

import au.com.welvavan.evie.Models.SessionUtils;
import au.com.welvavan.evie.Views.ChoiceViewBase;

class ChoiceView extends ChoiceViewBase {
    ChoiceView(Loader loader, Context context) {
        super(context);
        this.loader = loader;
    }
    @Override
    protected void onChoice(boolean firstChoice) {
        if (firstChoice) {
            loader.retry();
        } else {
            loader.projectResponse = null;
            SessionUtils.clearSession(loader);
            loader.startLoading();
        }
    }
    final Loader loader;
}
