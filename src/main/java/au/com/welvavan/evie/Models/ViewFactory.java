package au.com.welvavan.evie.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.holyrosary.R;

/**
 * Small views that the interactive session screens repeat.
 */
public class ViewFactory {
    /** A choice row: its label (e.g. "1") beside its text. */
    public static ViewGroup createOption(LayoutInflater inflater, String text, String label) {
        // Inflated without a parent, so the layout root's own width and height are dropped. The
        // caller gives it layout params when it adds the row.
        ViewGroup option = (ViewGroup) inflater.inflate(R.layout.session_option, null, false);
        ((TextView) option.findViewById(R.id.session_option_label)).setText(label);
        ((TextView) option.findViewById(R.id.session_option_text)).setText(text);
        return option;
    }

    /** A full-width line, height pixels tall. */
    public static View createSeparator(Context context, int height) {
        View separator = new View(context);
        // The height is in pixels, so callers convert from dp first.
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        separator.setBackgroundColor(context.getResources().getColor(R.color.session_separator));
        return separator;
    }
}
