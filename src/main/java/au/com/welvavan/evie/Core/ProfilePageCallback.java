/*
 * Passes the profile-page server reply back to its ProfilePage. The reply is dropped when the page
 * has lost its host context; otherwise the loading indicator is hidden before the data is applied.
 */
package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

class ProfilePageCallback extends JsonCallback {
    ProfilePageCallback(ProfilePage page, String url) {
        super(url);
        this.page = page;
    }
    @Override
    public void onResponse(JSONObject response) {
        if (page.getHostContext() == null) return;
        page.hideLoading();
        page.applyPageData(response);
    }
    final ProfilePage page;
}
