/*
 * Fills a laid-out confirmation dialog: the constructor sets the layout, and the setters write
 * into its views by id.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.welvavan.holyrosary.R;

/**
 * A question with a title, a message and two buttons, each with its own listener.
 */
public class ConfirmDialog extends CustomDialog {
    public ConfirmDialog(Context context) {
        super(context);
        // Must come first: every setter looks its view up in this layout, so calling one before it
        // would find nothing.
        setContentView(R.layout.confirm_dialog);
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.confirm_title)).setText(title);
    }

    public void setMessageText(String message) {
        ((TextView) findViewById(R.id.confirm_message)).setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.confirm_ok, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.confirm_cancel, text, listener);
    }

    /**
     * Shared by both buttons; a new listener replaces the old one, and because no dismiss is
     * attached, the listener itself must close the dialog.
     */
    private void setButton(int id, String text, View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
