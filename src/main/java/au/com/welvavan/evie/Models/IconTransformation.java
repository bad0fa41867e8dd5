/*
 * Picasso transformation that rounds a bitmap's corners with a radius of half its shorter side,
 * cached under a fixed key.
 */
package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds a session icon into a circle.
 */
public class IconTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        // For example, a 200 x 120 bitmap gets a radius of 60.
        Bitmap rounded = BitmapLoader.roundCorners(source, Math.min(source.getWidth(), source.getHeight()) / 2);
        // Picasso expects the input to be recycled when a different bitmap is returned.
        source.recycle();
        return rounded;
    }

    @Override
    public String key() {
        return "round-icon";
    }
}
