package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the app's storage off the main thread, then opens it with the app that
 * views its type (the Content-Type of the answer). A failed download shows the error toast.
 */
public class FileDownloadTask extends AsyncTask<String, Void, File> {
    final Context context;
    /**
     * Set in doInBackground and read in onPostExecute; it is null when the server sends no
     * Content-Type.
     */
    String type;

    public FileDownloadTask(Context ctx) {
        this.context = ctx;
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Any answer but 200 gives null, so the error toast is shown.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            type = connection.getContentType();
            // The file takes its name from the last path segment of the final address, without the
            // query. FileOutputStream empties an existing file of that name before writing.
            File file = new File(AppFiles.getStorageDir(context), new File(connection.getURL().getPath()).getName());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            // Any failure, such as a malformed address or an I/O error, is logged with the address
            // and gives null.
            AppConstants.logError(urls[0] + ": " + e);
            return null;
        } finally {
            // This runs on every path, including the early return for an answer other than 200.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(context, AppDatabase.getInstance(context).getString(AppConstants.ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
            return;
        }
        // Other apps read the file through the app's FileProvider, as a file:// address may not
        // leave the app.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndTypeAndNormalize(FileProvider.getUriForFile(context, context.getPackageName() + ".files", file), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
