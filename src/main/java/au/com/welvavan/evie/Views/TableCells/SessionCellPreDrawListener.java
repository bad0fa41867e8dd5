package au.com.welvavan.evie.Views.TableCells;

import android.view.View;
import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Core.Page.SchedulePageSetup;
import au.com.welvavan.holyrosary.R;

/**
 * Once a grouped (featured) session cell's height is known, stretches the strip that joins the
 * group's sessions to the cell's full height, in the page's accent colour.
 */
class SessionCellPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;
    final SchedulePageSetup pageSetup;

    SessionCellPreDrawListener(View view, SchedulePageSetup pageSetup) {
        this.view = view;
        this.pageSetup = pageSetup;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so rebinding a recycled cell does not pile listeners up.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        View strip = view.findViewById(R.id.concurrent_session_strip);
        // A cell without the strip is left as it is.
        if (strip != null) {
            // The cell's height is known here, because pre-draw comes after layout.
            strip.getLayoutParams().height = view.getHeight();
            strip.setBackgroundColor(pageSetup.accentColor);
            // The new height needs another layout pass. Returning true lets this frame draw with
            // the old height.
            strip.requestLayout();
        }
        return true;
    }
}
