/*
 * Handles a dialog button click. It sends the email address typed into a field, with a document
 * module id and an access token field, to the server's email URL through SendEmailCallback, then
 * closes the dialog.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

class SendDocumentEmailListener implements DialogInterface.OnClickListener {
    final Context context;
    final EditText emailField;
    final int documentModuleId;

    SendDocumentEmailListener(Context context, EditText emailField, int documentModuleId) {
        this.context = context;
        this.emailField = emailField;
        this.documentModuleId = documentModuleId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONObject data = AppDatabase.createRequestJson(this.context);
        try {
            // The address is trimmed but not otherwise checked, so an empty field still sends a
            // request.
            data.put("email", this.emailField.getText().toString().trim());
            data.put("documentModuleId", this.documentModuleId);
            data.put("accessToken", "YOUR_ACCESS_TOKEN");
            SendEmailCallback sendEmailCallback = new SendEmailCallback(this, ServerConfig.getEmailUrl());
            sendEmailCallback.execute(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try, so the dialog closes both when the request starts and when building
        // the JSON fails.
        dialog.dismiss();
    }
}
