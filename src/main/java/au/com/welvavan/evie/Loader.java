/*
 * Takes the app from launch to a loaded project. startLoading is the hub: from the stored project
 * id, the stored language and the content already held, it offers the scanner, requests the
 * language list, requests the content or goes on at once. A chosen language, a tapped project and
 * retry all call startLoading again, so each pass asks for the next missing piece. Screen parts
 * are switched through showOnly so one step shows at a time, and onContentLoaded ends the chain by
 * opening the root screen.
 */
package au.com.welvavan.evie;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.AppSession;
import au.com.welvavan.evie.Models.ListItem;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.PhoneUI.PhoneRootView;
import au.com.welvavan.evie.TabletUI.TabletRootView;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.holyrosary.R;

import camera.CameraFrames;

import com.bugsnag.android.Bugsnag;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: finds the project (stored, scanned or typed as a code, or picked from a list),
 * its language, loads its content and then opens the root screen.
 */
public class Loader extends Activity {
    JSONObject projectResponse;
    boolean overrideProject;

    /**
     * items holds every project of the last list answer; filterItems rebuilds filteredItems from
     * it on each change of the filter text.
     */
    final ArrayList<ListItem> items = new ArrayList<>();
    final ArrayList<ListItem> filteredItems = new ArrayList<>();
    int listMode;
    int listType;
    /**
     * True when a last GPS fix was found as the list was built, so each item got a distance from
     * it.
     */
    boolean locationEnabled;

    /**
     * Set only once a project list is shown; the tap handler from onCreate acts only while the
     * list uses this adapter, and filterItems does nothing before then.
     */
    private ItemAdapter itemAdapter;
    /**
     * The access-code dialog of onContentLoaded, kept so retry can close it before loading again.
     */
    private LoginDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bugsnag.init(this);
        setContentView(R.layout.loader);
        overrideProject = getIntent().getBooleanExtra("OverrideProject", false);

        // The typed code is trimmed; lookupCode then ignores it if it has no value.
        findViewById(R.id.loader_go).setOnClickListener(v -> lookupCode(((EditText) findViewById(R.id.loader_code)).getText().toString().trim()));
        ((ListView) findViewById(R.id.loader_list)).setOnItemClickListener((parent, view, position, id) -> {
            if (parent.getAdapter() == itemAdapter) {
                // Storing the tapped project's id and calling startLoading again sends it through
                // the known-project branches: language first if none is stored, then content.
                AppFiles.saveString(this, "KEY_PROJECT_ID", itemAdapter.getListItem(position).projectId);
                startLoading();
            }
        });
        ((EditText) findViewById(R.id.loader_filter)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                filterItems(s.toString());
            }
        });
        startLoading();
    }

    /**
     * A project whose content is stored opens at once; a known project without content gets its
     * language and content; without a project the scanner is offered.
     */
    void startLoading() {
        // With no ids, showOnly hides every part, leaving only the title until a branch shows its
        // own.
        showOnly();
        String projectId = AppFiles.loadString(this, "KEY_PROJECT_ID");
        if (!AppFiles.hasValue(projectId)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.scanner_prompt)
                    .setPositiveButton(R.string.yes, (dlg, button) -> startScanner())
                    .setNegativeButton(R.string.no, new ScannerDenyListener(this))
                    .setCancelable(false)
                    .show();
        } else if (projectId.equals(AppDatabase.getInstance(this).projectId)) {
            // The content held is already this project's, so no request is made.
            onContentLoaded();
        } else if (AppFiles.readInt(this, "KEY_LANGUAGE") == 0) {
            // A stored language of 0, as changeLanguage saves, means none chosen: the language
            // list is fetched first, and once one is stored startLoading reaches the content
            // branch.
            showProgress();
            new LanguageListCallback(this, ServerConfig.getLanguagesUrl()).execute(AppDatabase.createRequest(this));
        } else {
            showProgress();
            new ContentLoadCallback(this, ServerConfig.getContentUrl()).execute(AppDatabase.createRequest(this));
        }
    }

    /** Loads again after a failure or a completed login. */
    void retry() {
        // The dialog is closed first so it does not stay over the screen the next pass shows.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        startLoading();
    }

    void continueWithoutScanner() {
        showOnly(R.id.loader_code_entry);
        ((TextView) findViewById(R.id.loader_title)).setText(R.string.enter_code);
    }

    /** Reads a frame from the camera and looks up the project code of the QR code it shows. */
    private void startScanner() {
        // grabFrame fills size, read below as width size[0] and height size[1].
        int[] size = new int[2];
        byte[] frame = CameraFrames.grabFrame(size);
        try {
            // The whole frame is used: left and top 0, full width and height, not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, size[0], size[1], 0, 0, size[0], size[1], false);
            // A decoded QR code's text is taken as the project code; a frame with no code makes
            // decode throw.
            lookupCode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (Exception e) {
            Bugsnag.leaveBreadcrumb("No project code scanned. ");
            showMessage(getString(R.string.scanner_title), getString(R.string.no_code_scanned), R.drawable.loader_icon_code, true);
        }
    }

    private void lookupCode(String code) {
        if (!AppFiles.hasValue(code)) {
            return;
        }
        showProgress();
        try {
            // The code is added to the common request under "code"; a JSONException from put is
            // shown as a connection error.
            new ProjectIdCallback(this, ServerConfig.getProjectUrl()).execute(AppDatabase.createRequest(this).put("code", code));
        } catch (JSONException e) {
            showConnectionError();
        }
    }

    void showInvalidCode() {
        showMessage(getString(R.string.invalid_code_title), getString(R.string.invalid_code), R.drawable.loader_icon_code, true);
    }

    void showConnectionError() {
        showMessage(getString(R.string.connection_error_title), getString(R.string.connection_error), R.drawable.loader_icon_error, true);
    }

    /** Lists the projects of a multi-project answer; a tap on one loads it. */
    void handleProjectResponse(JSONObject response) {
        listMode = response.optInt("listMode");
        listType = response.optInt("listType");
        Location here = lastLocation();
        locationEnabled = here != null;
        items.clear();
        JSONArray projects = response.optJSONArray("projects");
        for (int i = 0; projects != null && i < projects.length(); i++) {
            ListItem item = new ListItem(projects.optJSONObject(i));
            if (locationEnabled) {
                float[] result = new float[1];
                // distanceBetween writes the distance in metres into result[0].
                Location.distanceBetween(here.getLatitude(), here.getLongitude(), item.latitude, item.longitude, result);
                item.distance = result[0];
            }
            items.add(item);
        }
        // A fresh adapter for each answer; the filter is then cleared so the whole list shows.
        itemAdapter = new ItemAdapter(this);
        ((ListView) findViewById(R.id.loader_list)).setAdapter(itemAdapter);
        ((EditText) findViewById(R.id.loader_filter)).setText("");
        showOnly(R.id.loader_filter, R.id.loader_list);
        ((TextView) findViewById(R.id.loader_title)).setText(R.string.select_project);
    }

    private Location lastLocation() {
        // Without fine-location permission no location is read and no distances are worked out.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // This can also be null when the GPS provider has no last fix, which likewise leaves
        // locationEnabled false.
        return ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** An empty filter shows every project, otherwise those whose title holds the text. */
    private void filterItems(String text) {
        if (itemAdapter == null) {
            return;
        }
        filteredItems.clear();
        // Both sides are lower-cased with Locale.ROOT so the match does not depend on the device's
        // language: the filter "hall" matches "Main Hall".
        String lower = text.toLowerCase(Locale.ROOT);
        for (ListItem item : items) {
            if (item.title.toLowerCase(Locale.ROOT).contains(lower)) {
                filteredItems.add(item);
            }
        }
        itemAdapter.setAlternate(!text.isEmpty());
    }

    /** One language is chosen at once; several are listed to pick from. */
    void showLanguages(JSONArray languages) throws JSONException {
        // With one language there is nothing to choose, so it is stored and loading goes on.
        if (languages.length() == 1) {
            chooseLanguage(languages.getJSONObject(0).getInt("id"));
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < languages.length(); i++) {
            names.add(languages.getJSONObject(i).getString("name"));
        }
        ListView list = findViewById(R.id.loader_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // This replaces the project-list tap handler; position indexes languages directly because
        // names was built in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> chooseLanguage(languages.optJSONObject(position).optInt("id")));
        showOnly(R.id.loader_list);
        ((TextView) findViewById(R.id.loader_title)).setText(R.string.select_language);
    }

    private void chooseLanguage(int languageId) {
        // Stored before startLoading so its language check passes and the content request goes
        // out.
        AppFiles.saveInt(this, "KEY_LANGUAGE", languageId);
        startLoading();
    }

    /** Stores the content answer, or offers to retry or start again when there is none. */
    void contentLoaded(JSONObject response) {
        try {
            // A null answer or a response other than 200 is thrown so it takes the same path as a
            // failure inside load.
            if (response == null || response.getInt("response") != 200) {
                throw new JSONException("No content");
            }
            AppDatabase.getInstance(this).load(response);
        } catch (Exception e) {
            hideProgress();
            Bugsnag.leaveBreadcrumb("Content not loaded. ");
            // The choice view is removed and added again so each failure shows exactly one.
            showOnly(R.id.loader_choice);
            ViewGroup choice = findViewById(R.id.loader_choice);
            choice.removeAllViews();
            choice.addView(new ChoiceView(this, this));
            return;
        }
        onContentLoaded();
    }

    /** A project with an access code asks for it once; then the root screen opens with the launch extras. */
    private void onContentLoaded() {
        AppDatabase db = AppDatabase.getInstance(this);
        // Field 3 of item (1, 1) is the project's access code; a project that has one and is not
        // yet authenticated gets the login dialog instead of the root screen.
        if (AppFiles.hasValue(db.getContentValue(1, 1, 3)) && !db.authenticated) {
            hideProgress();
            loginDialog = new LoginDialog(this, 1);
            loginDialog.setListener(new ConfirmDialogListener(this));
            loginDialog.show();
            return;
        }
        Intent root = new Intent(this, getResources().getBoolean(R.bool.is_tablet) ? TabletRootView.class : PhoneRootView.class);
        // The launch intent's extras are passed on so the root screen sees them; finishing keeps
        // Back from returning here.
        startActivity(root.putExtras(getIntent()));
        finish();
    }

    void showMessage(String title, String message, int iconRes, boolean showCodeEntry) {
        if (showCodeEntry) {
            showOnly(R.id.loader_icon, R.id.loader_message, R.id.loader_code_entry);
        } else {
            showOnly(R.id.loader_icon, R.id.loader_message);
        }
        ((TextView) findViewById(R.id.loader_title)).setText(title);
        ((TextView) findViewById(R.id.loader_message)).setText(message);
        ((ImageView) findViewById(R.id.loader_icon)).setImageResource(iconRes);
    }

    void showProgress() {
        showOnly(R.id.loader_progress);
    }

    /**
     * Only the progress part is hidden; whatever else was shown stays.
     */
    void hideProgress() {
        findViewById(R.id.loader_progress).setVisibility(View.GONE);
    }

    /** Shows the given parts of the screen below the title and hides the others. */
    private void showOnly(int... ids) {
        // Every part below the title that a step can show; a new part must be added here to be
        // hidden with the others.
        int[] parts = {R.id.loader_icon, R.id.loader_message, R.id.loader_progress, R.id.loader_code_entry,
                R.id.loader_filter, R.id.loader_list, R.id.loader_choice};
        for (int part : parts) {
            findViewById(part).setVisibility(View.GONE);
        }
        for (int id : ids) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    /** Colours of the project list, from the app's colour resources by name. */
    int getColour(String name) {
        // getIdentifier gives 0 for an unknown colour name, and getColor then throws
        // Resources.NotFoundException.
        return getResources().getColor(getResources().getIdentifier(name, "color", getPackageName()), getTheme());
    }
}
