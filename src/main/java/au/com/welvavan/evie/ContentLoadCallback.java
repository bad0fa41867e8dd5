/*
 * Passes the JSON answer fetched for the given url straight to contentLoaded on the Loader it was
 * built with.
 */
package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

/**
 * Hands the project's content answer to the Loader.
 */
class ContentLoadCallback extends JsonCallback {
    ContentLoadCallback(Loader loader, String url) {
        super(url);
        this.loader = loader;
    }
    @Override
    public void onResponse(JSONObject response) {
        loader.contentLoaded(response);
    }
    final Loader loader;
}
