package au.com.welvavan.evie.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.holyrosary.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login dialog's flows against the stub server: mary@example.org is an attendee there.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends AppTest {
    private Activity activity;
    private AppDatabase db;

    @Before
    public void loadStrings() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = AppDatabase.getInstance(activity);
        db.load(new JSONObject("{\"eventId\":\"E100\",\"items\":[{\"template\":1,\"module\":1,\"fields\":{\"3\":\"Code\"}}],"
                + "\"strings\":{\"31\":\"Done\",\"54\":\"No connection\",\"301\":\"Error\",\"4001\":\"Forgot\","
                + "\"4002\":\"Your email\",\"4003\":\"Sent\",\"4004\":\"Unknown\",\"702\":\"Access sent\","
                + "\"721\":\"Profile sent\",\"724\":\"Failed\"}}"));
    }

    /**
     * Mode as the tests use it: 1 takes a code, 2 takes an email for the profile, 6 takes an email
     * for access.
     */
    private LoginDialog show(int mode) {
        LoginDialog dialog = new LoginDialog(activity, mode);
        dialog.show();
        return dialog;
    }

    /**
     * Idles so the stub server's answer is delivered before anything is checked.
     */
    private static void enter(LoginDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.login_code)).setText(text);
        dialog.findViewById(R.id.login_ok).performClick();
        idle();
    }

    private static String header(LoginDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.login_header)).getText().toString();
    }

    /**
     * The answer shows in the details line when it is visible, otherwise in the subheader.
     */
    private static String message(LoginDialog dialog) {
        TextView details = dialog.findViewById(R.id.login_details);
        return (details.getVisibility() == View.VISIBLE ? details : (TextView) dialog.findViewById(R.id.login_subheader)).getText().toString();
    }

    @Test
    public void emailToProfileAnswers() {
        LoginDialog dialog = show(2);
        ((EditText) dialog.findViewById(R.id.login_code)).setText("not an address");
        dialog.findViewById(R.id.login_ok).performClick();
        assertNotNull(dialog.findViewById(R.id.login_code).getAnimation());
        enter(dialog, "mary@example.org");
        assertEquals(db.getString(AppConstants.PROFILE_EMAIL_SENT_MESSAGE), message(dialog));

        dialog = show(2);
        enter(dialog, "nobody@example.org");
        assertEquals(db.getString(AppConstants.REQUEST_FAILED_MESSAGE), message(dialog));
        // A null response means no connection and shows string 54.
        new ResetEmailCallback(dialog, "").onResponse(null);
        assertEquals(db.getString(54), message(dialog));
    }

    @Test
    public void emailToAccessSendsThePendingRequest() throws Exception {
        LoginDialog dialog = new LoginDialog(activity, 6);
        // Mode 6 only succeeds with pendingData set. The same address without it gets the failed
        // message.
        dialog.pendingData = new JSONObject();
        dialog.show();
        enter(dialog, "mary@example.org");
        assertEquals(db.getString(AppConstants.ACCESS_EMAIL_SENT_MESSAGE), message(dialog));

        dialog = show(6);
        enter(dialog, "mary@example.org");
        assertEquals(db.getString(AppConstants.REQUEST_FAILED_MESSAGE), message(dialog));
    }

    @Test
    public void wrongOrEmptyCodeOffersForgotPassword() {
        LoginDialog dialog = show(1);
        // An empty code gets the error header.
        enter(dialog, "");
        assertEquals(db.getString(301), header(dialog));
        enter(dialog, "wrong");
        TextView forgot = dialog.findViewById(R.id.login_forgot_password);
        assertEquals(View.VISIBLE, forgot.getVisibility());

        // Forgot switches the same field to asking for an email.
        forgot.performClick();
        assertEquals(db.getString(4002), message(dialog));
        enter(dialog, "nobody@example.org");
        assertEquals(db.getString(4004), message(dialog));
        enter(dialog, "mary@example.org");
        assertEquals(db.getString(4003), message(dialog));
    }
}
