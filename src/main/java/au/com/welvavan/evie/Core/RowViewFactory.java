/*
 * Builds a list row view for a ContentItem from one of two layouts, chosen by row type. One is a
 * two-line row with a small thumbnail; the other is a large-image row whose title and subtitle sit
 * over a ScalableImageView. Texts and image filenames come from the app database by group id, item
 * id and an index, and Picasso loads the images from the server's image base URL. Row types
 * outside the listed values produce no view.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.holyrosary.R;

import com.squareup.picasso.Picasso;

public class RowViewFactory {
    public static View createRowView(Context context, LayoutInflater inflater, ContentItem currentItem, int rowType) {
        AppDatabase database = AppDatabase.getInstance(context);
        if (rowType == 100 || rowType == 102) {
            // Inflated without a parent, so the layout's root params are applied only when the
            // caller adds the row to a list.
            View rowView = inflater.inflate(R.layout.list_t2l, null, false);
            ((TextView) rowView.findViewById(R.id.list_title)).setText(database.getText(currentItem.getGroupId(), currentItem.getId(), 1));
            ((TextView) rowView.findViewById(R.id.list_subtitle)).setText(database.getText(currentItem.getGroupId(), currentItem.getId(), 2));
            String imageFilename = database.getImageName(currentItem.getGroupId(), currentItem.getId(), 1);
            ImageView imageView = rowView.findViewById(R.id.list_image);
            // Set before any load, so a row with no image filename still shows the blank
            // thumbnail.
            imageView.setImageResource(R.drawable.blank_thumbnail);
            if (imageFilename != null && imageFilename.length() > 0) {
                // Thumbnails take a "t_" prefix: filename "a.jpg" loads imageBaseUrl + "t_a.jpg",
                // while large-image rows load the name without the prefix.
                Picasso.get().load(ServerConfig.imageBaseUrl + "t_" + imageFilename).into(imageView);
            }
            return rowView;
        } else if (rowType == 103 || rowType == 104 || rowType == 200 || rowType == 203 || rowType == 207 || rowType == 250 || rowType == 251) {
            String imageFilename;
            View rowView = inflater.inflate(R.layout.list_large_image, null, false);
            TextView titleView = (TextView) rowView.findViewById(R.id.list_title);
            titleView.setText(database.getText(currentItem.getGroupId(), currentItem.getId(), 1));
            TextView subtitleView = (TextView) rowView.findViewById(R.id.list_subtitle);
            subtitleView.setText(database.getText(currentItem.getGroupId(), currentItem.getId(), 2));
            // With an empty subtitle, the title moves to the parent's bottom edge instead of
            // sitting above a hidden view.
            if (subtitleView.getText().length() == 0) {
                subtitleView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                // A 0 anchor clears the rule.
                layoutParams.addRule(RelativeLayout.ABOVE, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleView.setLayoutParams(layoutParams);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                // The title sits above the subtitle, and passing 0 removes the bottom-alignment
                // rule.
                layoutParams.addRule(RelativeLayout.ABOVE, subtitleView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                titleView.setLayoutParams(layoutParams);
            }
            imageFilename = database.getImageName(currentItem.getGroupId(), currentItem.getId(), 1);
            ScalableImageView imageView = rowView.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.header_generic);
            // Type 251 gets ratio 0.55; every other large-image type gets 0.35.
            if (rowType == 251) {
                imageView.ratio = 0.55f;
            } else {
                imageView.ratio = 0.35f;
            }
            if (imageFilename != null && imageFilename.length() > 0) {
                // The generic header image shows while Picasso loads.
                Picasso.get().load(ServerConfig.imageBaseUrl + imageFilename).placeholder(R.drawable.header_generic).into(imageView);
            }
            return rowView;
        } else {
            // Callers must handle null for any other row type, for example 101 or 201.
            return null;
        }
    }
}
