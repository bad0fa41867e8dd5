/*
 * Runs a POST round trip off the main thread: doInBackground sends each request through post in
 * the order given, and onPostExecute passes the final result to the subclass's onResponse. post
 * opens a fresh connection per request and returns either the parsed body or null, so a subclass
 * sees one JSONObject or null and never an exception.
 */
package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * POSTs each JSONObject to the url and hands the last answer to onResponse on the main thread;
 * null when there was no usable answer (no connection, an HTTP error or a body that is not JSON).
 */
public abstract class JsonCallback extends AsyncTask<JSONObject, Void, JSONObject> {
    protected final String url;

    public JsonCallback(String url) {
        this.url = url;
    }

    public abstract void onResponse(JSONObject response);

    @Override
    protected JSONObject doInBackground(JSONObject... requests) {
        // Stays null when execute is given no requests; otherwise each post overwrites it, so
        // earlier answers are dropped.
        JSONObject answer = null;
        for (JSONObject request : requests) {
            answer = post(request);
        }
        return answer;
    }

    @Override
    protected void onPostExecute(JSONObject answer) {
        onResponse(answer);
    }

    private JSONObject post(JSONObject request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 15 seconds and each read up to 30; a timeout throws and
            // ends in the catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is the request's JSON text encoded as UTF-8, matching the charset
                // declared in the header above.
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200, a redirect or a 201 included, gives null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // A body that is not a JSON object throws JSONException here, which the catch turns
            // into null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            // Logs the url together with the exception's text, then reports no answer.
            AppConstants.logWarning(url + ": " + e);
            return null;
        } finally {
            // Runs on every path, so each connection is released whether post returned an answer
            // or null.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
