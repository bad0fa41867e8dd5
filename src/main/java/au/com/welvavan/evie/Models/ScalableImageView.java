package au.com.welvavan.evie.Models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView of a fixed aspect: when ratio is above 0 its height is its width times ratio,
 * e.g. 0.35 makes a 1000 px wide view 350 px tall.
 */
public class ScalableImageView extends ImageView {
    /**
     * A value of 0 or less leaves the size that ImageView measured.
     */
    public float ratio;

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // The height that super chose is replaced regardless of heightMeasureSpec, so the view
            // can be taller than its parent allows.
            setMeasuredDimension(width, Math.round(width * ratio));
        }
    }
}
