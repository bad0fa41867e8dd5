package au.com.welvavan.evie.Models.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;

import au.com.welvavan.evie.Core.StepResultListener;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.ServerConfig;

/**
 * Full addresses of the project's images, and the announcement step that shows one of them.
 */
public class ImageUrlBuilder {
    /** The image's address on the server; a name that already starts with "http" is kept. */
    public static String build(Context context, String imageName) {
        if (imageName.startsWith("http")) {
            return imageName;
        }
        // For example, "photo.jpg" becomes imageBaseUrl followed by "photo.jpg".
        return ServerConfig.imageBaseUrl + imageName;
    }

    /**
     * Fetches the image off the main thread, then shows it in a dialog that a tap or back
     * closes; closing, or an image that cannot be loaded, reports onCompleted to the listener.
     */
    public static void show(final Context context, final String imageFile, final StepResultListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The image loads on a new thread so that the main thread does not wait for it. All view
        // work is posted back to the main looper.
        new Thread(() -> {
            final Bitmap image = BitmapLoader.loadBitmap(context, imageFile);
            main.post(() -> {
                if (image == null) {
                    // The listener hears at once when loading fails, so the caller is not left
                    // waiting.
                    listener.onCompleted();
                    return;
                }
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ImageView view = new ImageView(context);
                view.setAdjustViewBounds(true);
                view.setImageBitmap(image);
                view.setOnClickListener(v -> dialog.dismiss());
                dialog.setContentView(view);
                // The dismiss listener is set before show, so closing by tap, by back or in any
                // other way reports onCompleted.
                dialog.setOnDismissListener(d -> listener.onCompleted());
                dialog.show();
            });
        }).start();
    }
}
