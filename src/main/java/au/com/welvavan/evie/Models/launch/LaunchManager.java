/*
 * Reads fixed extras from the launching intent and leaves them as one navigation breadcrumb named
 * after the activity class.
 */
package au.com.welvavan.evie.Models.launch;

import android.app.Activity;
import android.content.Intent;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.BreadcrumbType;

import java.util.HashMap;

/** Records how the root screen was launched: its launch extras, as a crash-report breadcrumb. */
public class LaunchManager {
    public static void init(Activity activity) {
        Intent intent = activity.getIntent();
        HashMap<String, String> extras = new HashMap<>();
        for (String key : new String[] {"Type", "Data", "Message"}) {
            // String.valueOf turns a missing extra into the text "null", so absent keys still
            // appear in the breadcrumb.
            extras.put(key, String.valueOf(intent.getStringExtra(key)));
        }
        // Missing ids are recorded as "0", the default passed to getIntExtra.
        extras.put("TemplateId", String.valueOf(intent.getIntExtra("TemplateId", 0)));
        extras.put("ModuleId", String.valueOf(intent.getIntExtra("ModuleId", 0)));
        Bugsnag.leaveBreadcrumb("Launch " + activity.getClass().getSimpleName(), BreadcrumbType.NAVIGATION, extras);
    }
}
