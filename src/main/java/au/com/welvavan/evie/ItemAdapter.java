/*
 * Supplies list rows for the loader's items. Each row shows the item's title, a subtitle chosen by
 * the loader's listMode, a distance in kilometres for location lists, and a thumbnail loaded by
 * Picasso. setAlternate switches every lookup between the loader's full and filtered lists and
 * refreshes the view. Text colours are read from the loader once, at construction.
 */
package au.com.welvavan.evie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ListItem;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.holyrosary.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ItemAdapter extends BaseAdapter{

    @SuppressLint("SimpleDateFormat")
    public ItemAdapter(Loader loader) {
        super();
        this.loader = loader;
        headerTextColour = loader.getColour("colourCellHeader");
        descriptionTextColour = loader.getColour("colourCellDescription");
        distanceTextColour = loader.getColour("colourCellDistance");

        // Dates render as a two-digit day, a short English month name, a comma and a four-digit
        // year.
        dateFormatter = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
    }

    @Override
    public int getCount() {
        ArrayList<ListItem> listToUse;
        if (this.useAlternateList) {
            listToUse = loader.filteredItems;
        } else {
            listToUse = loader.items;
        }

        // Counts whichever list is selected, so the count matches what getListItem and getView
        // index into.
        return listToUse.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setAlternate(boolean val) {
        this.useAlternateList = val;
        // Notifying makes the list re-query counts and rows from the newly selected list.
        notifyDataSetChanged();
    }

    public ListItem getListItem(int position) {


        ArrayList<ListItem> listToUse;
        if (this.useAlternateList) {
            listToUse = loader.filteredItems;
        } else {
            listToUse = loader.items;
        }

        // Throws if position is outside the chosen list.
        return listToUse.get(position);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Recycled rows are reused; only a new row is inflated, and it is inflated without a
        // parent.
        if (view == null) {

            LayoutInflater inflater;
            inflater = (LayoutInflater) loader.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_t3lr, null);
        }


        ListItem listItem;
        if (this.useAlternateList) {
            listItem = loader.filteredItems.get(position);
        } else {
            listItem = loader.items.get(position);
        }
        TextView titleView = (TextView) view.findViewById(R.id.list_title);
        titleView.setText(listItem.title);
        titleView.setTextColor(this.headerTextColour);

        TextView subTitleView = (TextView) view.findViewById(R.id.list_subtitle);
        subTitleView.setTextColor(this.descriptionTextColour);


        // Modes 1 and 2 show the description or the subtitle. Modes 4 and 5 put the formatted date
        // on a second line when that text is present, and show the date alone otherwise. Mode 6
        // shows only the date, and any other mode hides the subtitle.
        switch (loader.listMode) {
            case 1:
                subTitleView.setText(listItem.description);
                break;
            case 2:
                subTitleView.setText(listItem.subtitle);
                break;
            case 4:
                if (TextUtils.isEmpty(listItem.description) == false) {
                    subTitleView.setText(String.format(Locale.ENGLISH, "%s\n%s", listItem.description, listItem.formatDate(dateFormatter)));
                } else {
                    subTitleView.setText(listItem.formatDate(dateFormatter));
                }
                break;
            case 5:
                if (TextUtils.isEmpty(listItem.subtitle) == false) {
                    subTitleView.setText(String.format(Locale.ENGLISH, "%s\n%s", listItem.subtitle, listItem.formatDate(dateFormatter)));
                } else {
                    subTitleView.setText(listItem.formatDate(dateFormatter));
                }
                break;
            case 6:
                subTitleView.setText(listItem.formatDate(dateFormatter));
                break;

            default:
                subTitleView.setVisibility(View.GONE);
                break;
        }



        // distance
        TextView distanceView = (TextView) view.findViewById(R.id.list_right);

        // Distance shows only for list type 2 with location enabled. The value is in metres, so
        // 1500 is shown as 1.50 kms.
        if (loader.listType==2 && loader.locationEnabled) {
            distanceView.setVisibility(View.VISIBLE);
            float dist = listItem.distance;

            distanceView.setText(String.format(Locale.ENGLISH, "%.2f kms", dist/1000f));
            distanceView.setTextColor(this.distanceTextColour);

        } else {
            distanceView.setVisibility(View.GONE);
        }


        // thumbnail
        ImageView thumbImageView = (ImageView) view.findViewById(R.id.list_image);
        // The blank thumbnail is set first so a reused row does not show the previous image while
        // the new one loads.
        thumbImageView.setImageResource(R.drawable.blank_thumbnail);

        String pth = listItem.imagePath;


        // The image path is appended to the thumbnail base URL.
        Picasso.get()
                .load(ServerConfig.thumbnailUrl + pth)
                .placeholder(R.drawable.blank_thumbnail)
                .into(thumbImageView);



        return view;
    }

    private int headerTextColour;
    private int descriptionTextColour;
    private int distanceTextColour;

    final Loader loader;
    /**
     * false selects loader.items, true selects loader.filteredItems.
     */
    boolean useAlternateList = false;
    SimpleDateFormat dateFormatter;
}
