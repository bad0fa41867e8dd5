/*
 * Handles the server reply listing available languages. It hides the loader's progress, then
 * passes the languages array on when the response code is 200, or shows a No Languages available
 * message otherwise.
 */
package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.holyrosary.R;

import org.json.JSONObject;

class LanguageListCallback extends JsonCallback {
    LanguageListCallback(Loader loader, String url) {
        super(url);
        this.loader = loader;
    }
    @Override
    public void onResponse(JSONObject response) {
        loader.hideProgress();

        try {
            // A null reply, a non-200 code and a parse failure such as a missing key all end in
            // the same message.
            if (response==null || response.getInt("response") != 200) {
                loader.showMessage("Select Language", "No Languages available", R.drawable.loader_icon_code, false);
            } else {
                loader.showLanguages(response.getJSONArray("languages"));
            }
        } catch (Exception e) {
            loader.showMessage("Select Language", "No Languages available", R.drawable.loader_icon_code, false);
        }
    }
    final Loader loader;
}
