/*
 * Tests the demo's document flows against the test server. Covered are opening a document module,
 * the confirm dialog that offers to open or email a document, emailing to a typed or stored
 * address, the login check before preparing a document, opening a prepared document from its
 * token, and a full-screen web page. start opens the demo before each test. confirm and emailTo
 * share the steps that open module (10, 5) and drive its dialogs, and idle is called after each
 * action before toasts or started activities are read.
 */
package au.com.welvavan.evie.Core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;

import au.com.welvavan.evie.Core.Page.CorePageFullscreenWebviewActivity;
import au.com.welvavan.evie.DemoAppTest;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppSession;
import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welvavan.evie.screens.DocumentFragment;
import au.com.welvavan.holyrosary.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo's documents: system module (10, 11) shows its booklet, (10, 5) asks whether to email
 * or open its booklet, which needs a logged-in user (flag 32); (461, 1) is a full-screen web page.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends DemoAppTest {
    @Before
    public void start() throws Exception {
        openDemo();
    }

    /**
     * The dialog's texts are checked in order: title, message, then both buttons. In these tests
     * confirm_ok leads to the email prompt and confirm_cancel to preparing the document.
     */
    private ConfirmDialog confirm() {
        open(10, 5);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(List.of("Please confirm", "Are you sure you want to continue?", "Open", "Email"),
                texts(dialog.getWindow().getDecorView()));
        return dialog;
    }

    /** Asks for the booklet by email to the address typed, or with none to the one shown; the message the user is then shown. */
    private String emailTo(String address) {
        confirm().findViewById(R.id.confirm_ok).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt's custom view is the address field, reached through the shadow dialog.
        EditText entry = (EditText) shadowOf(prompt).getView();
        assertEquals("Email", entry.getHint().toString());
        // With null the field keeps the address it was filled with, which is the stored user's
        // email.
        if (address != null) {
            entry.setText(address);
        }
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request's answer comes back only after idling, so the toast is read afterwards.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void systemModuleShowsItsDocument() {
        open(10, 11);
        DocumentFragment page = (DocumentFragment) root.getTopFragment();
        assertEquals(List.of("Read the prayer booklet"), texts(page.getView()));
        WebView web = page.getView().findViewById(R.id.document_web);
        // The document's address is resolved under the server's media path, which here is the test
        // server's base URL followed by media/.
        assertEquals(server.baseUrl() + "media/booklet.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void documentIsEmailedToTheAddressTyped() {
        // The email that the user gave stands in the field.
        AppSession.saveUser(root, "mary@example.org");
        // The same request gives success for the stored address and the failure message for
        // another one, so the test server answers according to the address.
        assertEquals("Success", emailTo(null));
        assertEquals("The request failed. Please try again", emailTo("nobody@example.org"));
    }

    @Test
    public void protectedDocumentIsPreparedOnlyForALoggedInUser() {
        AppDatabase.getInstance(root).authenticated = false;
        // The count is kept so the unauthenticated case can show that no toast appeared at all.
        int toasts = ShadowToast.shownToastCount();
        confirm().findViewById(R.id.confirm_cancel).performClick();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        AppDatabase.getInstance(root).authenticated = true;
        confirm().findViewById(R.id.confirm_cancel).performClick();
        idle();
        assertEquals("Preparing document...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preparedDocumentOpensFromItsToken() {
        // Prepares document 11 directly, without the dialog; the result is a VIEW intent for the
        // media address rather than a page in the app.
        PageNavigator.prepareDocument(root, 11);
        idle();
        Intent view = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "media/booklet", view.getDataString());
    }

    @Test
    public void fullScreenWebPageShowsItsLink() throws Exception {
        open(461, 1);
        CorePageFullscreenWebviewActivity page = (CorePageFullscreenWebviewActivity) follow(root);
        // The web view is the first child of the activity's content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.org/", shadowOf(web).getLastLoadedUrl());
    }
}
