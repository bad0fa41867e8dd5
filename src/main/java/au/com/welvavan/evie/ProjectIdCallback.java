/*
 * Interprets the server's reply to a project code and decides how the loader continues. A missing
 * reply or a JSON error shows a connection error, and a non-200 code shows an invalid code
 * message. Type 0 replies store a single project and start loading. Other types store build type
 * 2, then either save the project and load, or pass the whole reply to handleProjectResponse.
 */
package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.AppSession;
import au.com.welvavan.evie.Models.network.JsonCallback;

import com.bugsnag.android.Bugsnag;

import org.json.JSONException;
import org.json.JSONObject;

class ProjectIdCallback extends JsonCallback {
    ProjectIdCallback(Loader loader, String url) {
        super(url);
        this.loader = loader;
    }
    @Override
    public void onResponse(JSONObject response) {
        // The reply is stored on the loader even when null, replacing any earlier one.
        loader.projectResponse = response;

        if (loader.projectResponse == null) {
            loader.showConnectionError();
            return;
        }

        try {
            int code = response.getInt("response");
            if (code != 200) {
                loader.showInvalidCode();
                return;
            }

            int type = response.getInt("type");
            String projectId = response.getString("eventId");

            boolean loadServer = true;

            // Type 0 needs a non-empty eventId and records build type 1.
            if (type == 0) {
                // single project, store it and load straight away

                if (!AppFiles.hasValue(projectId)) {
                    loader.showInvalidCode();
                    return;
                }

                AppFiles.saveInt(loader, "KEY_BUILD_TYPE", 1);
                AppFiles.saveString(loader, "KEY_PROJECT_ID", projectId);
                Bugsnag.leaveBreadcrumb("Added project id and build type to SharedPref. ");


                loader.startLoading();
                return;

            }

            AppFiles.saveInt(loader, "KEY_BUILD_TYPE", 2);

            Bugsnag.leaveBreadcrumb("Added build type to SharedPref. ");

            // Only a reply that is not type 2 and whose project matches the stored session skips
            // the direct load. For example, a matching type 1 reply goes to handleProjectResponse,
            // while type 2 always loads directly unless the id is empty or the override is set.
            if (type != 2 && AppSession.matchesProject(loader, projectId))
                loadServer = false;

            // valid project id, no override: store it and load
            if (AppFiles.hasValue(projectId) && loadServer && !loader.overrideProject) {
                AppFiles.saveString(loader, "KEY_PROJECT_ID", projectId);

                Bugsnag.leaveBreadcrumb("Added project id  to SharedPref. ");

                loader.startLoading();
            } else {
                loader.handleProjectResponse(response);
            }

        } catch (JSONException jx) {
            loader.showConnectionError();
        }
    }
    final Loader loader;
}
