package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import au.com.welvavan.holyrosary.R;

/**
 * A dialog drawn the app's way: no window title, on the popup background.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
        // Must come before any content is set, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_background));
    }
}
