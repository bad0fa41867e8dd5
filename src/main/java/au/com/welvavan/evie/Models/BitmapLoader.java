package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.media.ImageUrlBuilder;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps from the app's resources and from the project's image files, and the tinting, rounding
 * and sizing done to them. An image file is read from the app's files folder when it is there,
 * otherwise fetched from the server (blocking, so off the main thread where possible).
 */
public class BitmapLoader {
    private static BitmapFactory.Options mutable() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable, so that a Canvas can draw on the decoded bitmap.
        options.inMutable = true;
        return options;
    }

    /** A drawable resource as a mutable bitmap, so that it can be drawn on. */
    public static Bitmap loadBitmap(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId, mutable());
    }

    /** An image file by name (or full url) as a mutable bitmap; null when it cannot be loaded. */
    public static Bitmap loadBitmap(Context context, String imageName) {
        File file = AppFiles.getFile(context, imageName);
        // A file in the files folder always wins, and the network is not used.
        if (file.isFile()) {
            return BitmapFactory.decodeFile(file.getPath(), mutable());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ImageUrlBuilder.build(context, imageName)).openConnection();
            // 15 s each for connecting and for reading. On the main thread the call throws
            // NetworkOnMainThreadException, which is caught below and gives null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200 gives null without a log entry.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null when the bytes are not an image.
                return BitmapFactory.decodeStream(in, null, mutable());
            }
        } catch (Exception e) {
            AppConstants.logError("Image " + imageName + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns.
                connection.disconnect();
            }
        }
    }
    public static Bitmap load(Context context, String imageName) { return loadBitmap(context, imageName); }

    /** A drawable resource drawn in one colour. */
    public static Bitmap getTintedBitmap(Context context, int resourceId, int color) {
        // A resource that fails to decode comes back as null, untinted.
        return tint(loadBitmap(context, resourceId), color);
    }
    public static Bitmap load(Context context, int resourceId, int color) { return getTintedBitmap(context, resourceId, color); }
    public static Bitmap loadTintedBitmap(Context context, int resourceId, int color) { return getTintedBitmap(context, resourceId, color); }

    /**
     * A copy of the bitmap with every visible pixel in the colour (PorterDuff SRC_IN), keeping its
     * alpha. Colour 0 means no tint is configured: the bitmap is returned as it is.
     */
    public static Bitmap tint(Bitmap bitmap, int color) {
        if (bitmap == null || color == 0) {
            return bitmap;
        }
        // The source bitmap is left unchanged. The result is always ARGB_8888.
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    /** A copy of the bitmap with its corners rounded to the radius in pixels. */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        // The bitmap must not be null.
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The same radius is used for x and y. CLAMP only repeats edge pixels, which fall outside
        // the rounded rectangle.
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return rounded;
    }

    /**
     * Sizes the view to fit its image, keeping the image's shape, within the fraction of the
     * screen size {width, height}: 0.65 of a 1000 x 1600 screen fits a square image in 650 x 650.
     */
    public static void scaleToScreen(ImageView imageView, float fraction, int[] screenSize) {
        Drawable image = imageView.getDrawable();
        // A 400 x 400 image at 0.65 on 1000 x 1600 gives min(650/400, 1040/400) = 1.625, so 650 x
        // 650. The view must already have a drawable with a positive size.
        float scale = Math.min(screenSize[0] * fraction / image.getIntrinsicWidth(), screenSize[1] * fraction / image.getIntrinsicHeight());
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = Math.round(image.getIntrinsicWidth() * scale);
        params.height = Math.round(image.getIntrinsicHeight() * scale);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Loads an image file by name (or full url) into the view with Picasso, from the app's files
     * folder when it is there. With hideIfMissing, the view is hidden when there is no image or it
     * fails to load.
     */
    public static void loadImage(Context context, final ImageView imageView, String imageName, final boolean hideIfMissing) {
        // A null or empty name stops here, before Picasso is called.
        if (!AppFiles.hasValue(imageName)) {
            if (hideIfMissing) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }
        File file = AppFiles.getFile(context, imageName);
        // The same file-first order as loadBitmap(Context, String), but Picasso loads off the main
        // thread.
        RequestCreator request = file.isFile() ? Picasso.get().load(file) : Picasso.get().load(ImageUrlBuilder.build(context, imageName));
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // A view hidden here is never made visible again by this method.
                if (hideIfMissing) {
                    imageView.setVisibility(View.GONE);
                }
            }
        });
    }
}
