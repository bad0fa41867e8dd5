package au.com.welvavan.evie.Views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A list divider that starts the inset (in pixels) from the left, so it runs under a row's text
 * and not under its thumbnail.
 */
public class DividerDrawable extends Drawable {
    private final int inset;
    private final Paint paint = new Paint();

    public DividerDrawable(int inset) {
        this.inset = inset;
        // Opaque light grey. setAlpha can lower it later.
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The line fills the full height of the bounds, so the divider height given to the list
        // sets its thickness.
        canvas.drawRect(bounds.left + inset, bounds.top, bounds.right, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the inset leaves part of the bounds undrawn and setAlpha can lower
        // the opacity.
        return PixelFormat.TRANSLUCENT;
    }
}
