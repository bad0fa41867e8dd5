/*
 * Draws a QR code for the stored badge reference on a worker thread, saves it as a PNG and shows
 * it in an ImageView. doInBackground picks the text from settings and calls encodeQrCode.
 * onPostExecute then runs on the main thread: on success it sets the image and fades it in, and it
 * tells the listener whether a bitmap was made.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.welvavan.holyrosary.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class QrBadgeTask extends AsyncTask<View, Integer, Bitmap> {

    Context context;
    int size;
    ImageView imageView;
    BitmapCallback listener;

    public QrBadgeTask(Context ctx, ImageView imageView, int size, BitmapCallback listener) {
        this.context = ctx;
        this.imageView = imageView;
        this.size = size;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(View... views) {
        AppDatabase appDb = AppDatabase.getInstance(context);

        // badgeReference is used when it is non-empty. Otherwise internalReference is encoded with
        // the literal sb~ in front.
        if(!TextUtils.isEmpty(appDb.getSetting("badgeReference")))
            return encodeQrCode(appDb.getSetting("badgeReference"), this.size);
        else
            return encodeQrCode("sb~" + appDb.getSetting("internalReference"), this.size);
    }

    /**
     * Returns null when ZXing cannot encode the text. A failed file write is only printed, and the
     * bitmap is still returned. Each pixel of the size by size square is set one at a time, so
     * size 300 makes 90000 setPixel calls.
     */
    private Bitmap encodeQrCode(String inputValue, int size) {
        Bitmap bitmap = null;

        MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(inputValue, BarcodeFormat.QR_CODE, size, size);

            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    bitmap.setPixel(i,j,bitMatrix.get(i,j) ? Color.BLACK : Color.WHITE);
                }
            }

            if(bitmap == null)
                Toast.makeText(context, AppDatabase.getInstance(context).getString(AppConstants.QR_CODE_ERROR), Toast.LENGTH_SHORT);
            else {
                FileOutputStream out = null;

                try {
                    // The file name ends in the input's hash code, so the same reference always
                    // maps to the same file, and a new write overwrites it.
                    out = new FileOutputStream(AppFiles.getStorageDir(context).getPath() + inputValue.hashCode());
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null)
                            out.close();
                    } catch (IOException ex) {
                        // Ignore.
                        ex.printStackTrace();
                    }
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        // Display bitmap in image view
        if(result != null) {
            imageView.setImageBitmap(result);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            imageView.startAnimation(animation);
        }

        // The listener is optional and hears only success or failure, not the bitmap.
        if(this.listener != null)
            this.listener.onComplete(result != null);
    }
}
