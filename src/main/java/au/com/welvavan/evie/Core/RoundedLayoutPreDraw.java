/*
 * One-shot pre-draw hook. Once the layout's height is known, it gives the LinearLayout a filled,
 * rounded background in a color read from the app database.
 */
package au.com.welvavan.evie.Core;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;

class RoundedLayoutPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final CoreViewHost owner;
    final LinearLayout layout;

    RoundedLayoutPreDraw(CoreViewHost owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so the hook runs only once, even when building the background throws.
        layout.getViewTreeObserver().removeOnPreDrawListener(this);
        try {
            GradientDrawable shape = new GradientDrawable();
            // Integer division: a layout 100 px tall gets a corner radius of 33 px.
            shape.setCornerRadius(layout.getHeight() / 3);
            shape.setColor(AppDatabase.getInstance(owner.context).getColor(29));
            shape.invalidateSelf();
            this.layout.setBackgroundDrawable(shape);
        } catch (Exception e) {
            AppConstants.logError(e.getMessage());
        }
        // Returning false cancels the current drawing pass; setting the new background asks for
        // another pass.
        return false;
    }
}
