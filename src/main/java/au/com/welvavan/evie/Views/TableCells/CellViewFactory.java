/*
 * Builds and fills Android list rows for content items and schedule session rows, plus a
 * placeholder view for an empty or failed schedule. bindListCell picks a layout from a numeric
 * display type, reuses the given convertView when there is one, reads each row's text and image
 * names from the AppDatabase singleton and loads images through Picasso from
 * ServerConfig.imageBaseUrl. createSessionCell picks a session layout and reuses a view only when
 * its tag holds the same layout id, then hands off to bindSessionCell. That method runs small
 * binders in a fixed order and uses the linked ids they return to size, colour and show the rest
 * of the row. Tinted icon bitmaps come from one static cache keyed by name, so every row in the
 * process shares them.
 */
package au.com.welvavan.evie.Views.TableCells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.Page.SchedulePageSetup;
import au.com.welvavan.evie.Core.Page.SessionIconOption;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.IconTransformation;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.UrlUtils;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ContentTitles;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.evie.Models.content.ItemLoader;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.PageCallbacks;
import au.com.welvavan.evie.Models.MonthCursor;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.bookmarks.BookmarkStore;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.holyrosary.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds static methods only; apart from the bitmap cache it keeps no state between calls, so each
 * bind rebuilds the row from the database.
 */
public class CellViewFactory
{
    public static int cellWidth = 0;
    public static int cellHeight = 0;

    // Tinted icons, keyed by icon name
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Fills one list row for item and returns it. The displayType chooses both the layout and
     * which stored fields are read. When convertView is non-null it is filled in place and never
     * re-inflated, so the caller must hand back only a view built for the same layout branch.
     */
    public static View bindListCell(Context context, ContentItem item, int displayType, int margin, boolean isTrackingEnabled, boolean isTrackingEnabledForItem, View convertView, ViewGroup parent)
    {
        // A single database handle serves every branch below.
        AppDatabase db = AppDatabase.getInstance(context);

        // These four types share the two-line thumbnail row. They differ only in which field feeds
        // the subtitle and whether it is shown.
        if (displayType == 100 ||
                displayType == 102 ||
                displayType == 103 ||
                displayType == 104)
        {
            // Inflation happens only for a fresh row. A recycled row keeps whichever of the two
            // layouts it was first built with.
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (isTrackingEnabled)
                {
                    // The tracking layout adds the list_tracking image that the tracking block
                    // below writes to.
                    convertView = layoutInflater.inflate(R.layout.list_t2l_tracking, parent, false);
                }
                else
                {
                    convertView = layoutInflater.inflate(R.layout.list_t2l, parent, false);
                }
            }

            TextView tvTitle = (TextView)convertView.findViewById(R.id.list_title);
            TextView tvSubtitle = (TextView)convertView.findViewById(R.id.list_subtitle);
            // A recycled row may have had its subtitle hidden by an earlier bind, so it is made
            // visible again before the text is checked.
            tvSubtitle.setVisibility(View.VISIBLE);

            if (displayType == 103)
            {
                // Type 103 takes its subtitle from field 3; 100, 102 and 104 take it from field 2.
                tvSubtitle.setText(db.getString(item.getTypeId(), item.getId(), 3));
            }
            else
            {
                tvSubtitle.setText(db.getString(item.getTypeId(), item.getId(), 2));
            }

            // Type 104 always hides the subtitle, even when field 2 holds text. The other types
            // hide it only when the lookup gave an empty or null text.
            if (TextUtils.isEmpty(tvSubtitle.getText()) || displayType == 104)
            {
                tvSubtitle.setVisibility(View.GONE);
            }

            String imageFilename = db.getImage(item.getTypeId(), item.getId(), 1);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            // Resetting to the blank thumbnail first stops a recycled row from briefly showing the
            // previous item's image, and leaves the blank in place when there is no image name.
            imageView.setImageResource(R.drawable.blank_thumbnail);
            if (imageFilename != null && imageFilename.length() > 0)
            {
                // Thumbnails live under the same name with a "t_" prefix. For example, an image
                // name cover.jpg loads imageBaseUrl + "t_cover.jpg".
                Picasso.get().load(ServerConfig.imageBaseUrl + "t_" + imageFilename).placeholder(R.drawable.blank_thumbnail).into(imageView);
            }

            tvTitle.setText(db.getString(item.getTypeId(), item.getId(), 1));

            // The tracking icon is written only when tracking is on, since only the tracking
            // layout carries that view. Items get the on or off drawable from
            // isTrackingEnabledForItem.
            if (isTrackingEnabled)
            {
                if (isTrackingEnabledForItem)
                {
                    ImageView tracked = ((ImageView)convertView.findViewById(R.id.list_tracking));
                    tracked.setImageResource(R.drawable.icon_tracking);
                }
                else
                {
                    ImageView tracked = ((ImageView)convertView.findViewById(R.id.list_tracking));
                    tracked.setImageResource(R.drawable.icon_tracking_off);
                }
            }

            return convertView;
        }
        else if (displayType == 110)
        {
            // Type 110 uses its own layout with a details line under the title.
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.list_t2l_youtube, parent, false);
            }

            TextView tvTitle = (TextView)convertView.findViewById(R.id.list_title);
            TextView tvDetails = (TextView)convertView.findViewById(R.id.list_details);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);

            tvDetails.setVisibility(View.VISIBLE);

            // These reads use the item overload of getString; field 110 supplies the video id used
            // to build the thumbnail address.
            String title = db.getString(item, 1);
            String details = db.getString(item, 2);
            String videoId = db.getString(item, 110);

            String imageURL = String.format(Locale.ENGLISH,"https://img.youtube.com/vi/%s/2.jpg", videoId);

            // No blank reset here; the placeholder stands in until Picasso delivers the image.
            Picasso.get().load(imageURL).placeholder(R.drawable.blank_thumbnail).into(imageView);

            tvTitle.setText(title);

            // details must not be null here, since length() is called on it. A reused view keeps
            // its rules and margins, so each branch takes back the other's rule and image margin.
            if (details.length() > 0)
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tvTitle.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tvTitle.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                imageParams.setMargins(imageParams.leftMargin, imageParams.topMargin, imageParams.rightMargin, 0);
                imageView.setLayoutParams(imageParams);

                tvDetails.setText(details);
                RelativeLayout.LayoutParams detailsLayoutParams = (RelativeLayout.LayoutParams)tvDetails.getLayoutParams();
                // With details shown, the 16dp bottom gap sits under the details text and the
                // image's bottom margin drops to 0.
                detailsLayoutParams.setMargins(detailsLayoutParams.leftMargin, detailsLayoutParams.topMargin, detailsLayoutParams.rightMargin, AppFiles.dpToPx(16, context));
                tvDetails.setLayoutParams(detailsLayoutParams);
            }
            else
            {
                tvDetails.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tvTitle.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                tvTitle.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                // With details hidden, the 16dp bottom gap moves onto the image instead, so the
                // row keeps the same spacing below its content.
                imageParams.setMargins(imageParams.leftMargin, imageParams.topMargin, imageParams.rightMargin, AppFiles.dpToPx(16, context));
                imageView.setLayoutParams(imageParams);
            }

            return convertView;
        }
        else if (displayType == 199)
        {
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The root of list_1l must itself be a TextView, because the code below casts the
                // row directly and never looks up a child.
                convertView = layoutInflater.inflate(R.layout.list_1l, parent, false);
            }

            TextView tvTitle = (TextView)convertView;
            String title = db.getString(item.getTypeId(), item.getId(), 1);
            tvTitle.setText(title);

            return convertView;
        }
        else if (displayType == 300 || displayType == 301)
        {
            // Type 300 builds a row from a linked id under 26, a location line and the session
            // time. Type 301 builds a row from field 2 and a month/day range.
            if (displayType == 300)
            {
                if (convertView == null)
                {
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (isTrackingEnabled)
                    {
                        convertView = layoutInflater.inflate(R.layout.list_t2l_tracking, parent, false);
                    }
                    else
                    {
                        convertView = layoutInflater.inflate(R.layout.list_t2l, parent, false);
                    }
                }

                ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);
                imageView.setImageResource(R.drawable.blank_schedule);

                // The linked id under 26 drives both an extra subtitle line and the thumbnail. A
                // value of 0 or less skips both.
                int speakerId = db.getLinkedId(item.getTypeId(), item.getId(), 26);

                ((TextView)convertView.findViewById(R.id.list_title)).setText(db.getString(item.getTypeId(), item.getId(), 1));

                TextView tvSubtitle = (TextView)convertView.findViewById(R.id.list_subtitle);

                // The subtitle is built as lines joined with "\n", with the time always last. For
                // example, a linked name A and location Hall give "A\nHall\n" followed by the time
                // text.
                String subtitle = "";

                if (speakerId > 0)
                {
                    subtitle += db.getString(26, speakerId, 1) + "\n";

                    // The image name for the linked id gets the "t_" thumbnail prefix before any
                    // check.
                    String thumbnailFile = "t_" + db.getImage(26, speakerId, 1);
                    // A length above 2 means the lookup appended something after the two-character
                    // prefix. Only then is a download started; otherwise the blank_schedule image
                    // stays.
                    if (thumbnailFile.length() > 2)
                    {
                        Picasso.get().load(ServerConfig.imageBaseUrl + thumbnailFile).placeholder(R.drawable.blank_schedule).into(imageView);
                    }
                }
                String location = db.getString(item.getTypeId(), item.getId(), 2);
                // The location line is added only when field 2 holds text, so an empty location
                // leaves no blank line.
                if (location != null && location.length() > 0)
                {
                    subtitle += location + "\n";
                }
                // Only the time part has "-" replaced by "Until", because replace binds to the
                // formatSessionTime result and not to the joined string. A screen reader then
                // hears a range such as 9:00 - 10:00 as 9:00 Until 10:00, while the visible text
                // keeps the hyphen.
                tvSubtitle.setContentDescription(subtitle + UrlUtils.formatSessionTime(item.getTypeId(), item.getId(), db).replace("-", "Until"));
                tvSubtitle.setText(subtitle + UrlUtils.formatSessionTime(item.getTypeId(), item.getId(), db));

                if (isTrackingEnabled)
                {
                    if (isTrackingEnabledForItem)
                    {
                        ImageView tracked = ((ImageView)convertView.findViewById(R.id.list_tracking));
                        tracked.setImageResource(R.drawable.icon_tracking);
                    }
                    else
                    {
                        ImageView tracked = ((ImageView)convertView.findViewById(R.id.list_tracking));
                        tracked.setImageResource(R.drawable.icon_tracking_off);
                    }
                }
            }
            else
            {
                // Type 301 always uses the plain two-line layout and never touches a tracking
                // icon.
                if (convertView == null)
                {
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.list_t2l, parent, false);
                }

                ((TextView)convertView.findViewById(R.id.list_title)).setText(db.getString(item.getTypeId(), item.getId(), 1));

                TextView tvSubtitle = (TextView)convertView.findViewById(R.id.list_subtitle);

                String subtitle = "";
                subtitle += db.getString(item.getTypeId(), item.getId(), 2);
                // The newline is added only after non-empty field 2 text. Without that text, the
                // range from fields 102 and 103 starts on the first line.
                if (subtitle.length() > 0)
                {
                    subtitle += "\n";
                }
                String month = db.getString(item.getTypeId(), item.getId(), 102);
                String day = db.getString(item.getTypeId(), item.getId(), 103);

                subtitle += MonthCursor.formatRange(month, day);

                tvSubtitle.setText(subtitle);

                String imageFilename = db.getImage(item.getTypeId(), item.getId(), 1);
                ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);
                // Reset so a recycled row does not keep an older image when this item has none.
                imageView.setImageResource(R.drawable.blank_schedule);

                if (imageFilename != null && imageFilename.length() > 0)
                {
                    Picasso.get().load(ServerConfig.imageBaseUrl + "t_" + imageFilename).placeholder(R.drawable.blank_schedule).into(imageView);
                }
            }
            return convertView;
        }
        else if (displayType == 207)
        {
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.list_2lr, parent, false);
            }

            ((TextView)convertView.findViewById(R.id.list_title)).setText(db.getString(item.getTypeId(), item.getId(), 1));

            TextView tvSubtitleRight = (TextView)convertView.findViewById(R.id.list_subtitle);
            // The right-hand text is field 114 passed through formatDateString with false; type
            // 205 below passes true for its own field.
            tvSubtitleRight.setText(UrlUtils.formatDateString(db.getString(item.getTypeId(), item.getId(), 114), false));

            // Both branches set the same padding from margin, so only the visibility depends on
            // whether the formatted date came out empty.
            if (tvSubtitleRight.getText().length() == 0)
            {
                convertView.setPadding(margin, margin, margin, margin);
                tvSubtitleRight.setVisibility(View.GONE);
            }
            else
            {
                convertView.setPadding(margin, margin, margin, margin);
                tvSubtitleRight.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        else if (displayType == 205)
        {
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Type 205 uses the three-line layout: title from field 1, subtitle from field 2,
                // and a date on the right from field 115.
                convertView = layoutInflater.inflate(R.layout.list_3lr, parent, false);
            }

            ((TextView)convertView.findViewById(R.id.list_title)).setText(db.getString(item.getTypeId(), item.getId(), 1));
            ((TextView)convertView.findViewById(R.id.list_subtitle)).setText(db.getString(item.getTypeId(), item.getId(), 2));

            TextView tvRight = (TextView)convertView.findViewById(R.id.list_right);
            tvRight.setText(UrlUtils.formatDateString(db.getString(item.getTypeId(), item.getId(), 115), true));

            // As with type 207, padding is the same either way and an empty date only hides the
            // right-hand view.
            if (tvRight.getText().length() == 0)
            {
                convertView.setPadding(margin, margin, margin, margin);
                tvRight.setVisibility(View.GONE);
            }
            else
            {
                convertView.setPadding(margin, margin, margin, margin);
                tvRight.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        else if (displayType == 206)
        {
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Type 206 shares list_large_image with types 250 and 251 but puts a formatted
                // date from field 115 in the subtitle.
                convertView = layoutInflater.inflate(R.layout.list_large_image, parent, false);
            }

            ((TextView)convertView.findViewById(R.id.list_title)).setText(db.getString(item.getTypeId(), item.getId(), 1));
            ((TextView)convertView.findViewById(R.id.list_subtitle)).setText(UrlUtils.formatDateString(db.getString(item.getTypeId(), item.getId(), 115), true));

            String imageFilename = db.getImage(item.getTypeId(), item.getId(), 1);
            ScalableImageView imageView = (ScalableImageView)convertView.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.header_generic);
            // ratio is set on every bind, so a row recycled from a 250 row, which uses 0.35, gets
            // this type's value back.
            imageView.ratio = 0.55f;

            if (imageFilename != null && imageFilename.length() > 0)
            {
                // Large rows load the full image name with no "t_" prefix, unlike the thumbnail
                // rows above.
                Picasso.get().load(ServerConfig.imageBaseUrl + imageFilename).placeholder(R.drawable.header_generic).into(imageView);
            }

            return convertView;
        }
        else if (displayType == 250 || displayType == 251)
        {
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.list_large_image, parent, false);
            }

            TextView tvTitle = (TextView)convertView.findViewById(R.id.list_title);
            tvTitle.setText(db.getString(item.getTypeId(), item.getId(), 1));

            TextView tvSubtitle = (TextView)convertView.findViewById(R.id.list_subtitle);
            tvSubtitle.setText(db.getString(item.getTypeId(), item.getId(), 2));

            // A recycled row may carry either anchoring, so each branch clears the rule the other
            // one sets.
            if (tvSubtitle.getText().length() == 0)
            {
                tvSubtitle.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tvTitle.getLayoutParams();
                // In RelativeLayout, adding a rule with anchor 0 removes it. The title therefore
                // stops sitting above the hidden subtitle and is pinned to the bottom instead.
                layoutParams.addRule(RelativeLayout.ABOVE, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tvTitle.setLayoutParams(layoutParams);
            }
            else
            {
                tvSubtitle.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tvTitle.getLayoutParams();
                // With a subtitle, the title sits directly above it and the bottom pin is cleared
                // the same way.
                layoutParams.addRule(RelativeLayout.ABOVE, tvSubtitle.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                tvTitle.setLayoutParams(layoutParams);
            }

            String imageFilename = db.getImage(item.getTypeId(), item.getId(), 1);
            ScalableImageView imageView = (ScalableImageView)convertView.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.header_generic);

            // 251 uses the same ratio as type 206, while 250 uses the smaller 0.35.
            if (displayType == 251)
            {
                imageView.ratio = 0.55f;
            }
            else
            {
                imageView.ratio = 0.35f;
            }

            if (imageFilename != null && imageFilename.length() > 0)
            {
                Picasso.get().load(ServerConfig.imageBaseUrl + imageFilename).placeholder(R.drawable.header_generic).into(imageView);
            }

            return convertView;
        }
        else if (displayType == 302 || displayType == 303)
        {
            // Types 302 and 303 return the given view untouched, with nothing read or bound.
            return convertView;
        }
        else if (displayType == 310)
        {
            // Type 310 uses the same layouts and tracking icon as 300, but its subtitle comes from
            // a related item.
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (isTrackingEnabled)
                {
                    convertView = layoutInflater.inflate(R.layout.list_t2l_tracking, parent, false);
                }
                else
                {
                    convertView = layoutInflater.inflate(R.layout.list_t2l, parent, false);
                }
            }

            ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.blank_schedule);

            ((TextView)convertView.findViewById(R.id.list_title)).setText(db.getString(item.getTypeId(), item.getId(), 1));

            TextView tvSubtitle = (TextView)convertView.findViewById(R.id.list_subtitle);

            // The first line is field 1 of the item returned by ContentTitles.getRelatedItem; the
            // session time follows on the second line.
            String subtitle = db.getString(ContentTitles.getRelatedItem(context, item), 1);

            subtitle += "\n";

            subtitle += UrlUtils.formatSessionTime(item.getTypeId(), item.getId(), db);

            tvSubtitle.setText(subtitle);

            if (isTrackingEnabled)
            {
                if (isTrackingEnabledForItem)
                {
                    ImageView tracked = ((ImageView)convertView.findViewById(R.id.list_tracking));
                    tracked.setImageResource(R.drawable.icon_tracking);
                }
                else
                {
                    ImageView tracked = ((ImageView)convertView.findViewById(R.id.list_tracking));
                    tracked.setImageResource(R.drawable.icon_tracking_off);
                }
            }
            return convertView;
        }
        else if (displayType == 400)
        {
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.generic_bulletpoint, parent, false);
            }

            TextView tvText = (TextView)convertView.findViewById(R.id.generic_bulletpoint_right);
            tvText.setText(db.getString(item.getTypeId(), item.getId(), 1));

            TextView tvBullet = (TextView)convertView.findViewById(R.id.generic_bulletpoint_left);
            // The left view always shows the literal "Q", coloured with db.getColor(11).
            tvBullet.setText("Q");
            tvBullet.setTextColor(db.getColor(11));

            return convertView;
        }
        else
        {
            // Any displayType not matched above, 203 included, falls through to the plain two-line
            // layout.
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.list_2l, parent, false);
            }

            ((TextView)convertView.findViewById(R.id.list_title)).setText(db.getString(item.getTypeId(), item.getId(), 1));

            TextView tvSubtitle;
            // 203 reads its subtitle from field 3; every other fall-through type reads field 2.
            if (displayType == 203)
            {
                tvSubtitle = (TextView)convertView.findViewById(R.id.list_subtitle);
                tvSubtitle.setText(db.getString(item.getTypeId(), item.getId(), 3));
            }
            else
            {
                tvSubtitle = (TextView)convertView.findViewById(R.id.list_subtitle);
                tvSubtitle.setText(db.getString(item.getTypeId(), item.getId(), 2));
            }

            // The padding is applied the same way in both branches; only the subtitle's visibility
            // follows whether it has text.
            if (tvSubtitle.getText().length() == 0)
            {
                convertView.setPadding(margin, margin, margin, margin);
                tvSubtitle.setVisibility(View.GONE);
            }
            else
            {
                convertView.setPadding(margin, margin, margin, margin);
                tvSubtitle.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Returns a bound session row. displayType 2, 3 and 4 each have their own layout, and every
     * other value uses the default layout. The layout resource id also serves as the view's tag,
     * which is how recycled views are matched.
     */
    public static View createSessionCell(final Context context, LayoutInflater layoutInflater, final SchedulePageSetup pageSetup, ContentItem item, HashMap<Integer, ItemState> itemStates, ViewGroup parent, View convertView, int displayType, boolean isFeatured, boolean isExpanded, final PageCallbacks pageCallbacks)
    {
        // Example: displayType 3 selects schedule_cell_break. A convertView tagged with the
        // schedule_session_key_time id therefore fails the tag check below, and a new row is
        // inflated.
        int viewType =0;

        if (displayType == 2)
        {
            viewType = R.layout.schedule_session_key_time;
        }
        else if (displayType == 3)
        {
            viewType = R.layout.schedule_cell_break;
        }
        else if (displayType == 4)
        {
            viewType = R.layout.schedule_session_group;
        }
        else
        {
            viewType = R.layout.schedule_session_default;
        }

        try
        {
            if (convertView != null)
            {
                // The tag is unboxed to int. A view with no tag or a non-Integer tag throws, the
                // exception is swallowed, and the code falls through to a fresh inflation.
                int existingType = (Integer)convertView.getTag();
                if (existingType == viewType)
                {
                    return bindSessionCell(context, convertView, item, itemStates, pageSetup, pageCallbacks, displayType, isFeatured, isExpanded);
                }
            }
        }
        catch (Exception e)
        {
            //do nothing
        }

        View parentView = layoutInflater.inflate(viewType, parent, false);
        // Tagging the new view with its layout id is what lets the check above reuse it later.
        parentView.setTag(viewType);
        return bindSessionCell(context, parentView, item, itemStates, pageSetup, pageCallbacks, displayType, isFeatured, isExpanded);
    }

    /**
     * Binds every part of a session row. Child views are looked up by id and many may be absent
     * from a given layout, so most steps check for null first. The helper calls come first because
     * the stream, room and speaker ids they return decide the icon tint and which rows are shown.
     */
    private static View bindSessionCell(final Context context, View view, final ContentItem contentItem, final HashMap<Integer, ItemState> itemStates, final SchedulePageSetup pageSetup, final PageCallbacks pageCallbacks, int displayType, boolean isFeaturedSpeakerEnabled, boolean isSessionExpanded)
    {
        TextView tvTitle = (TextView)view.findViewById(R.id.session_cell_title);
        TextView tvSubtitle = (TextView)view.findViewById(R.id.session_cell_subtitle);
        RelativeLayout relativeLayoutParent = (RelativeLayout)view.findViewById(R.id.session_parent);
        TextView tvLocation = (TextView)view.findViewById(R.id.session_cell_room);
        TextView tvSpeaker = (TextView)view.findViewById(R.id.session_cell_speaker);
        TextView tvTime = (TextView)view.findViewById(R.id.session_cell_time);
        ImageView imageViewIcon = (ImageView)view.findViewById(R.id.session_cell_icon);
        final ImageView imageViewIconBackground = (ImageView)view.findViewById(R.id.session_cell_icon_background);
        ImageView imageViewLocationIcon = (ImageView)view.findViewById(R.id.session_cell_room_image);
        ImageView imageViewTimeIcon = (ImageView)view.findViewById(R.id.session_cell_time_image);
        ImageView imageViewSpeakerIcon = (ImageView)view.findViewById(R.id.session_cell_speaker_image);
        ImageView imageViewBookmark = (ImageView)view.findViewById(R.id.session_cell_bookmark);
        View bookmarkClickTarget = view.findViewById(R.id.session_cell_bookmark_view);
        ImageView imageViewScanned = (ImageView)view.findViewById(R.id.session_cell_scanned);
        ImageView imageViewExpand = (ImageView)view.findViewById(R.id.session_cell_expand);
        RelativeLayout relativeLayoutStreamBackground = (RelativeLayout)view.findViewById(R.id.session_cell_stream_background);
        TextView tvStream = (TextView)view.findViewById(R.id.session_cell_stream);

        boolean showIcon = false;

        // itemStates acts as a per-caller cache keyed by item id alone. Each item's state is
        // loaded once through ItemLoader and reused on later binds, so it is not refreshed until
        // the caller clears the map.
        ItemState state = null;
        if (itemStates.containsKey(contentItem.getId()))
        {
            state = itemStates.get(contentItem.getId());
        }
        else
        {
            state = ItemLoader.loadState(context, contentItem);
            itemStates.put(contentItem.getId(), state);
        }

        // Title, icon, time, bookmark, scan and stream are bound before the layout sizing below,
        // because bindSessionIcon's result and the stream id feed into that sizing.
        bindSessionTitle(context, pageSetup, contentItem, tvTitle, tvSubtitle);
        showIcon = bindSessionIcon(context, pageSetup, imageViewIcon, contentItem);
        bindSessionText(pageSetup.database, tvTime, contentItem);
        bindBookmarkIcon(context, pageSetup, imageViewBookmark, bookmarkClickTarget, contentItem, pageCallbacks);
        bindScanIcon(context, pageSetup, imageViewScanned, state);
        int streamId = bindStreamLabel(pageSetup, pageSetup.database, contentItem, relativeLayoutStreamBackground, tvStream);
        int roomId = bindRoomVisibility(pageSetup, tvLocation, contentItem);
        int speakerId = bindSpeakerVisibility(pageSetup, tvSpeaker, contentItem);

        if (imageViewTimeIcon != null)
        {
            // Type 22 rows get the dark grey time icon and all others a white one. Separate cache
            // keys let both tints exist side by side.
            if (contentItem.getTypeId() == 22)
            {
                imageViewTimeIcon.setImageBitmap(loadCachedIcon(context, "timeIconTint", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_time));
            }
            else
            {
                imageViewTimeIcon.setImageBitmap(loadCachedIcon(context, "timeIcon", Color.WHITE, R.drawable.icon_time));
            }
        }

        if (imageViewLocationIcon != null)
        {
            imageViewLocationIcon.setImageBitmap(loadCachedIcon(context, "roomIconTint", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_location));
        }

        if (imageViewSpeakerIcon != null)
        {
            imageViewSpeakerIcon.setImageBitmap(loadCachedIcon(context, "speakerIconTint", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_speaker));
        }

        if (imageViewExpand != null)
        {
            imageViewExpand.setImageBitmap(loadCachedIcon(context, "expandIconTint", Color.WHITE, R.drawable.icon_expand));
        }

        // showIcon is true only when no icon name was resolved. A local drawable is then tinted
        // and drawn instead of the remote image.
        if (showIcon)
        {
            int iconToLoad = 0;
            // Type 22 rows without the featured option show the blank schedule image; all other
            // rows show the concurrent icon.
            if (contentItem.getTypeId() == 22 && !isFeaturedSpeakerEnabled)
            {
                iconToLoad = R.drawable.blank_schedule;
            }
            else
            {
                iconToLoad = R.drawable.icon_concurrent;
            }

            // Rows with a stream, other than display types 2 and 3, get a white icon. For example,
            // displayType 1 with stream id 7 uses the "_white" key, while the same row at
            // displayType 2 uses "_tint". The key includes the resource id so the two drawables
            // never share an entry.
            if (streamId != 0 && displayType != 2 && displayType != 3)
            {
                imageViewIcon.setImageBitmap(loadCachedIcon(context, String.valueOf(iconToLoad) + "_white", Color.WHITE, iconToLoad));
            }
            else
            {
                imageViewIcon.setImageBitmap(loadCachedIcon(context, String.valueOf(iconToLoad) + "_tint", context.getResources().getColor(R.color.schedule_unselected_icon), iconToLoad));
            }
        }

        if (relativeLayoutParent != null)
        {
            // Featured rows get an 8dp left inset, a 36dp icon and a layered background with an
            // accent strip. Normal rows get no inset, a 48dp icon with a 16dp left margin, and
            // lose the concurrent strip view.
            if (isFeaturedSpeakerEnabled)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(AppFiles.dpToPx(8, context), 0, 0, 0);
                relativeLayoutParent.setLayoutParams(params);
                if (imageViewIcon != null)
                {
                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imageViewIcon.getLayoutParams();
                    iconParams.width = AppFiles.dpToPx(36, context);
                    iconParams.height = AppFiles.dpToPx(36, context);
                    iconParams.setMargins(0, iconParams.topMargin, iconParams.rightMargin, iconParams.bottomMargin);

                    imageViewIcon.setLayoutParams(iconParams);
                    // The icon and its background receive the same params object, so the
                    // background always matches the icon's size and margins.
                    imageViewIconBackground.setLayoutParams(iconParams);
                }
                // This replaces the row's background with the layered session_cell_background
                // drawable, whose strip layer is coloured just below.
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.session_cell_background));

                try
                {
                    LayerDrawable layerDrawable = (LayerDrawable)view.getBackground();
                    // mutate gives this row its own drawable state, so colouring the strip does
                    // not change other rows built from the same resource.
                    layerDrawable.mutate();

                    Drawable stripFeaturedLayer = layerDrawable.findDrawableByLayerId(R.id.session_cell_strip);

                    // If the strip layer is missing or not a GradientDrawable, the cast throws.
                    // The error is logged and the row keeps its default strip colour.
                    GradientDrawable stripFeatured = (GradientDrawable)stripFeaturedLayer;
                    stripFeatured.setColor(pageSetup.accentColor);

                    stripFeatured.invalidateSelf();
                    stripFeaturedLayer.invalidateSelf();
                }
                catch (Exception e)
                {
                    AppConstants.logError(e.getMessage());
                }
            }
            else
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                relativeLayoutParent.setLayoutParams(params);
                if (imageViewIcon != null)
                {
                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imageViewIcon.getLayoutParams();
                    iconParams.width = AppFiles.dpToPx(48, context);
                    iconParams.height = AppFiles.dpToPx(48, context);
                    iconParams.setMargins(AppFiles.dpToPx(16, context), iconParams.topMargin, iconParams.rightMargin, iconParams.bottomMargin);

                    imageViewIcon.setLayoutParams(iconParams);
                    imageViewIconBackground.setLayoutParams(iconParams);
                }

                // The strip is removed from the root view, which is cast to ViewGroup. A recycled
                // row no longer has it, so the null check lets later binds skip this step.
                View stripNormal = view.findViewById(R.id.concurrent_session_strip);
                if (stripNormal != null)
                {
                    ((ViewGroup)view).removeView(stripNormal);
                }
            }

            // Runs for both branches, after sizing, so the icon background it colours has already
            // taken the new params.
            applyStripColor(pageSetup, relativeLayoutParent, imageViewIconBackground, contentItem, displayType);
        }

        if (imageViewLocationIcon != null && tvLocation != null)
        {
            // Room text is read from field 1 of the linked 97 id, and only when bindRoomVisibility
            // returned a non-zero id. Otherwise the icon and text are hidden together.
            if (roomId != 0)
            {
                imageViewLocationIcon.setVisibility(View.VISIBLE);
                tvLocation.setVisibility(View.VISIBLE);

                tvLocation.setText(pageSetup.database.getString(97, roomId, 1));
            }
            else
            {
                tvLocation.setVisibility(View.GONE);
                imageViewLocationIcon.setVisibility(View.GONE);
            }
        }

        if (imageViewSpeakerIcon != null && tvSpeaker != null)
        {
            // Only visibility is set here; bindSpeakerVisibility has already written the speaker
            // text when the id was non-zero.
            if (speakerId != 0)
            {
                imageViewSpeakerIcon.setVisibility(View.VISIBLE);
                tvSpeaker.setVisibility(View.VISIBLE);
            }
            else
            {
                tvSpeaker.setVisibility(View.GONE);
                imageViewSpeakerIcon.setVisibility(View.GONE);
            }
        }

        if (isFeaturedSpeakerEnabled)
        {
            // A pre-draw listener is added on each bind with the featured option on;
            // SessionCellPreDrawListener receives the view and pageSetup.
            view.getViewTreeObserver().addOnPreDrawListener(new SessionCellPreDrawListener(view, pageSetup));
        }

        // Only type 23 rows rotate the expand arrow: to 180 degrees over 300ms when expanded, and
        // back to 0 otherwise.
        if (contentItem.getTypeId() == 23)
        {
            if (imageViewExpand != null)
            {
                if (isSessionExpanded)
                {
                    imageViewExpand.animate().rotationX(180).setDuration(300).start();
                }
                else
                {
                    imageViewExpand.animate().rotationX(0).setDuration(300).start();
                }
            }
        }

        return view;
    }

    /**
     * Sets the title from field 1 and, when the layout has a subtitle view, shows field 7 only if
     * it has text and pageSetup.showSubtitle is on.
     */
    private static void bindSessionTitle(Context context, SchedulePageSetup pageSetup, ContentItem item, TextView tvTitle, TextView tvSubtitle)
    {
        String title = pageSetup.database.getString(item, 1);
        tvTitle.setText(title);

        if (tvSubtitle != null)
        {
            String subtitle = pageSetup.database.getString(item, 7);

            if (!TextUtils.isEmpty(subtitle) && pageSetup.showSubtitle)
            {
                tvSubtitle.setVisibility(View.VISIBLE);
                tvSubtitle.setText(subtitle);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tvTitle.getLayoutParams();
                // The title's bottom margin is changed in place: 0 when the subtitle follows it,
                // 8dp when the title is the last line.
                layoutParams.bottomMargin = 0;
            }
            else
            {
                tvSubtitle.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tvTitle.getLayoutParams();
                layoutParams.bottomMargin = AppFiles.dpToPx(8, context);
            }
        }
    }

    /**
     * Starts a Picasso load of the resolved icon into the view and returns true when the resolved
     * name is null or empty, which tells the caller to draw a local tinted drawable. Returns false
     * when the layout has no icon view.
     */
    private static boolean bindSessionIcon(Context context, SchedulePageSetup pageSetup, ImageView imageViewIcon, ContentItem item)
    {
        boolean showIcon = false;

        if (imageViewIcon != null)
        {
            String iconFilename = resolveIconFilename(item, pageSetup.database, pageSetup.iconDisplayOption, pageSetup.defaultTypeIcon, pageSetup.defaultStreamIcon);

            // Rounded icons pass through IconTransformation and are fit and centre-cropped to the
            // view; square icons load unscaled.
            if (pageSetup.roundedIcons)
            {
                Picasso.get().load(ServerConfig.imageBaseUrl + iconFilename).transform(new IconTransformation()).placeholder(R.drawable.blank_schedule).fit().centerCrop().into(imageViewIcon);
            }
            else
            {
                Picasso.get().load(ServerConfig.imageBaseUrl + iconFilename).placeholder(R.drawable.blank_schedule).into(imageViewIcon);
            }

            if (iconFilename == null || iconFilename.length() == 0)
            {
                showIcon = true;
            }
        }
        return showIcon;
    }

    /**
     * Picks the icon name for a session in a fixed priority order. Type 23 always gets
     * defaultStreamIcon. After that come a flagged item's linked image under 26, then the item's
     * own image, then the image chosen by iconOption, and finally the defaults.
     */
    public static String resolveIconFilename(ContentItem item, AppDatabase db, SessionIconOption iconOption, String defaultTypeIcon, String defaultStreamIcon)
    {
        // The item's own image (field 2) is read before the type check, but is only used for
        // non-23 items.
        String imageFilenameSession = db.getImage(item, 2);
        if (item.getTypeId() == 23)
        {
            return defaultStreamIcon;
        }
        else
        {
            // do featured session icon first
            if (db.getFlag(item, 6))
            {
                // Flag 6 makes the image of the linked 26 id win over everything else. When that
                // image is empty, the search continues below.
                int speakerId = db.getLinkedId(item, 26);
                String imageFilenameFeaturedSession = db.getImage(26, speakerId, 1);
                if (!TextUtils.isEmpty(imageFilenameFeaturedSession))
                {
                    return imageFilenameFeaturedSession;
                }
            }

            // then do session override after otherwise
            if (imageFilenameSession != null && imageFilenameSession.length() > 0 && !TextUtils.isEmpty(imageFilenameSession))
            {
                // A non-empty own image overrides whatever iconOption would choose.
                return imageFilenameSession;
            }
            // finally resolve option from ref data
            else
            {
                String imageFilenameType = "";
                String imageFilenameStream = "";

                // Example: option TYPE, no linked 506 id and a non-empty defaultTypeIcon. The
                // lookup is skipped, the default is taken, and it is returned. Only an empty
                // result moves on past this block.
                if (iconOption == SessionIconOption.TYPE)
                {
                    int typeId = db.getLinkedId(item, 506);

                    if (typeId != 0)
                    {
                        imageFilenameType = db.getImage(506, typeId, 1);
                    }

                    if (imageFilenameType == null || imageFilenameType.length() == 0)
                    {
                        imageFilenameType = defaultTypeIcon;
                    }

                    if (!TextUtils.isEmpty(imageFilenameType))
                    {
                        return imageFilenameType;
                    }
                }

                if (iconOption == SessionIconOption.STREAM)
                {
                    int streamId = db.getLinkedId(item, 505);

                    if (streamId != 0)
                    {
                        imageFilenameStream = db.getImage(505, streamId, 1);
                    }

                    // The STREAM option also falls back to defaultTypeIcon, not defaultStreamIcon,
                    // when the linked 505 image is empty.
                    if (imageFilenameStream == null || imageFilenameStream.length() == 0)
                    {
                        imageFilenameStream = defaultTypeIcon;
                    }

                    if (!TextUtils.isEmpty(imageFilenameStream))
                    {
                        return imageFilenameStream;
                    }
                }

                if (iconOption == SessionIconOption.FEATURESPEAKER)
                {
                    int speakerId = db.getLinkedId(item, 26);
                    String imageFilenameSpeaker = "";

                    if (speakerId != 0)
                    {
                        imageFilenameSpeaker = db.getImage(26, speakerId, 1);
                    }

                    if (imageFilenameSpeaker == null || imageFilenameSpeaker.length() == 0)
                    {
                        // The FEATURESPEAKER option likewise falls back to defaultTypeIcon when
                        // the linked 26 id has no image.
                        imageFilenameSpeaker = defaultTypeIcon;
                    }

                    if (!TextUtils.isEmpty(imageFilenameSpeaker))
                    {
                        return imageFilenameSpeaker;
                    }
                }

                // Reached only when every option gave an empty name. Type 22 items end with
                // defaultTypeIcon and all others with defaultStreamIcon.
                if (item.getTypeId() != 22)
                {
                    return defaultStreamIcon;
                }
            }
        }
        return defaultTypeIcon;
    }

    /**
     * Writes the session time text from UrlUtils.formatSessionTime when the layout has a time
     * view.
     */
    private static void bindSessionText(AppDatabase db, TextView tvText, ContentItem item)
    {
        if (tvText != null)
        {
            String sessionText = UrlUtils.formatSessionTime(item, db);
            tvText.setText(sessionText);
        }
    }

    /**
     * The colours start at opaque white. That is the fallback when there is no linked type or
     * stream, or when parsing fails. Only type 22 items read the type (506) and stream (505)
     * colours.
     */
    private static void applyStripColor(SchedulePageSetup pageSetup, View relativeLayoutParent, ImageView iconBackground, ContentItem contentItem, int displayType)
    {
        int color = Color.WHITE;
        int typeId = pageSetup.database.getLinkedId(contentItem, 506);
        int streamId = pageSetup.database.getLinkedId(contentItem, 505);

        // Both candidate colours start at the white fallback and change only when their lookup and
        // parse succeed.
        int stripColorNormal = color;
        int stripColorConcurrent = color;

        // The two parses share one try block, so a type colour that fails to parse also leaves the
        // stream colour white.
        try
        {
            if (contentItem.getTypeId() == 22)
            {
                if (typeId != 0)
                {
                    String sessionTypeTabColor = UrlUtils.toColorString(pageSetup.database.getString(506, typeId, 2));
                    stripColorNormal = Color.parseColor(sessionTypeTabColor);
                }

                if (streamId != 0)
                {
                    String sessionStreamTabColor = UrlUtils.toColorString(pageSetup.database.getString(505, streamId, 2));
                    stripColorConcurrent = Color.parseColor(sessionStreamTabColor);
                }
            }
        }
        catch (Exception e)
        {
            AppConstants.logError(e.getMessage());
        }

        // Type 23 rows get the page accent colour as the parent background, whatever the display
        // type.
        if (contentItem.getTypeId() == 23)
        {
            relativeLayoutParent.setBackgroundColor(pageSetup.accentColor);
        }

        int stripColor = color;

        // Display types 2 and 3 put the type colour on the parent background and leave the icon
        // background white. Other display types colour the icon background with the stream colour.
        // For example, a type 22 row at displayType 1 with a linked stream gets that stream's
        // colour behind its icon.
        if (displayType == 2 || displayType == 3)
        {
            relativeLayoutParent.setBackgroundColor(stripColorNormal);
        }
        else
        {
            stripColor = stripColorConcurrent;
        }

        try
        {
            // mutate keeps this colour change on this row's drawable only.
            GradientDrawable gradientDrawable = (GradientDrawable)iconBackground.getBackground().mutate();
            gradientDrawable.setColor(stripColor);

            if (!pageSetup.roundedIcons)
            {
                // Square icon mode flattens the background corners to match.
                gradientDrawable.setCornerRadius(0);
            }

            gradientDrawable.invalidateSelf();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Shows the bookmark icon in one of three states and wires the click target to
     * BookmarkClickListener. When bookmarks are off, both views are hidden; when either view is
     * missing, nothing is done.
     */
    private static void bindBookmarkIcon(Context context, SchedulePageSetup pageSetup, ImageView imageViewBookmark, View bookmarkClickTarget, ContentItem contentItem, final PageCallbacks pageCallbacks)
    {
        if (imageViewBookmark != null && bookmarkClickTarget != null)
        {
            if (pageSetup.bookmarksEnabled)
            {
                // A bookmarked item shows the highlight-tinted icon at full alpha.
                if (BookmarkStore.isBookmarked(context, contentItem))
                {
                    imageViewBookmark.setImageBitmap(loadCachedIcon(context, "bookmarkIconTint", pageSetup.highlightColor, R.drawable.icon_bookmark));
                    imageViewBookmark.setImageAlpha(255);
                }
                else
                {
                    // The dark grey icon is set first so it stays when the linked list is empty or
                    // none of its items is bookmarked.
                    imageViewBookmark.setImageBitmap(loadCachedIcon(context, "bookmarkIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));

                    // A bookmarked concurrent session shows a faded bookmark
                    ArrayList<ContentItem> contentItems = ContentTitles.getLinkedItems(context, contentItem.getTypeId(), contentItem.getId(), 24);
                    // Items linked under 24 are taken here as concurrent sessions. If any of them
                    // is bookmarked, the icon is shown tinted at half alpha (128 of 255) and the
                    // loop ends; the click listener below is still set.
                    if (contentItems.size() > 0)
                    {
                        Iterator<ContentItem> i = contentItems.iterator();
                        while (i.hasNext())
                        {
                            ContentItem concurrentContentItem = i.next();
                            if (BookmarkStore.isBookmarked(context, concurrentContentItem))
                            {
                                imageViewBookmark.setImageBitmap(loadCachedIcon(context, "bookmarkIconTint", pageSetup.highlightColor, R.drawable.icon_bookmark));
                                imageViewBookmark.setImageAlpha(128);
                                break;
                            }
                            // Each unbookmarked linked item rewrites the grey, full-alpha icon.
                            // The loop therefore ends either on the faded tint from a match or on
                            // this state.
                            imageViewBookmark.setImageBitmap(loadCachedIcon(context, "bookmarkIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));
                            imageViewBookmark.setImageAlpha(255);
                        }
                    }
                    else
                    {
                        imageViewBookmark.setImageBitmap(loadCachedIcon(context, "bookmarkIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));
                        imageViewBookmark.setImageAlpha(255);
                    }
                }

                // The listener is set whether or not the item is bookmarked; it receives the
                // callbacks and the icon view.
                bookmarkClickTarget.setOnClickListener(new BookmarkClickListener(pageCallbacks, imageViewBookmark));
            }
            else
            {
                // Both the icon and its click target are hidden, so the row has no bookmark area.
                imageViewBookmark.setVisibility(View.GONE);
                bookmarkClickTarget.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the attended icon only when scanning is on for the page and attendance is enabled in
     * the database. Otherwise it hides the view.
     */
    private static void bindScanIcon(Context context, SchedulePageSetup pageSetup, ImageView imageViewScanned, ItemState state)
    {
        if (imageViewScanned != null)
        {
            if (pageSetup.scanningEnabled && pageSetup.database.isAttendanceEnabled())
            {
                // state must be non-null here. It comes from bindSessionCell's itemStates lookup
                // or ItemLoader.loadState.
                if (state.scanned)
                {
                    imageViewScanned.setImageBitmap(loadCachedIcon(context, "scanIconTint", pageSetup.highlightColor, R.drawable.icon_attended));
                }
                else
                {
                    imageViewScanned.setImageBitmap(loadCachedIcon(context, "scanIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_attended));
                }
            }
            else
            {
                imageViewScanned.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the linked 97 id, or 0 when the layout has no room view or the page hides rooms. It
     * writes no text and sets no visibility; bindSessionCell does both.
     */
    private static int bindRoomVisibility(SchedulePageSetup pageSetup, TextView tvRoom, ContentItem item)
    {
        int roomId = 0;

        if (tvRoom != null)
        {
            if (!pageSetup.showRoom)
            {
                return roomId;
            }

            roomId = pageSetup.database.getLinkedId(item, 97);
            if (roomId != 0)
            {
                return roomId;
            }
        }

        return roomId;
    }

    /**
     * Returns the linked 26 id, or 0 when the layout has no speaker view or the page hides
     * speakers. It sets the speaker text from field 1 only for a non-zero id.
     */
    private static int bindSpeakerVisibility(SchedulePageSetup pageSetup, TextView tvSpeaker, ContentItem item)
    {
        int speakerId = 0;

        if (tvSpeaker != null)
        {
            if (!pageSetup.showSpeaker)
            {
                return speakerId;
            }

            speakerId = pageSetup.database.getLinkedId(item, 26);
            if (speakerId != 0)
            {
                tvSpeaker.setText(pageSetup.database.getString(26, speakerId, 1));
                return speakerId;
            }
        }

        return speakerId;
    }

    /**
     * Shows a coloured stream label when the item links to a 505 id, both views exist and
     * showStream is on; otherwise it hides the label background. The id is returned either way, so
     * the icon tint in bindSessionCell follows the link even when the label is hidden.
     */
    private static int bindStreamLabel(SchedulePageSetup pageSetup, AppDatabase db, ContentItem item, RelativeLayout relativeLayoutStreamBackground, TextView tvStream)
    {
        int streamId = db.getLinkedId(item, 505);
        if (streamId != 0 && relativeLayoutStreamBackground != null && tvStream != null && pageSetup.showStream)
        {
            // Black is the label colour when the stored colour is missing or fails to parse, and
            // the error is dropped without logging.
            int colorStreamEnabled = Color.BLACK;
            try
            {
                String streamColorText = UrlUtils.toColorString(db.getString(505, streamId, 2));
                colorStreamEnabled = Color.parseColor(streamColorText);
            }
            catch (Exception e)
            {
            }

            relativeLayoutStreamBackground.setVisibility(View.VISIBLE);

            try
            {
                // The label background must be a GradientDrawable. mutate keeps the colour to this
                // row, and a failed cast is logged while the label still shows.
                GradientDrawable gradientDrawable = (GradientDrawable)relativeLayoutStreamBackground.getBackground().mutate();
                gradientDrawable.setColor(colorStreamEnabled);
                gradientDrawable.invalidateSelf();
            }
            catch (Exception e)
            {
                AppConstants.logError(e.getMessage());
            }

            // The label text is field 1 of the linked 505 id.
            tvStream.setText(db.getString(505, streamId, 1));
        }
        else
        {
            if (relativeLayoutStreamBackground != null)
            {
                relativeLayoutStreamBackground.setVisibility(View.GONE);
            }
        }

        // Example: showStream off and a link to stream 7. The label is hidden, but 7 is returned
        // and the session icon is drawn white.
        return streamId;
    }

    /**
     * Builds a white, centred, full-width placeholder of height displayHeight. It holds an image
     * and a localized message, and empty chooses the no-data or the unable-to-load variant.
     */
    public static View createEmptyView(Context context, int displayWidth, int displayHeight, boolean empty)
    {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // The height is fixed to the given display height, so the placeholder fills the area it
        // replaces.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight));
        view.setBackgroundColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setClickable(false);

        ImageView imageView = new ImageView(context);
        int resId = empty ? R.drawable.welvavan_no_data_schedule : R.drawable.welvavan_unable_to_load_schedule;

        imageView.setImageResource(resId);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageParams);

        // The image is scaled by BitmapLoader.scaleToScreen with 0.65 and the display size given
        // as width, height.
        BitmapLoader.scaleToScreen(imageView, 0.65f,  new int[] { displayWidth, displayHeight});

        TextView errorText = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textParams.bottomMargin = AppFiles.dpToPx(16, context);
        errorText.setLayoutParams(textParams);

        // The size is passed in pixels because getDimension already returns pixels for the
        // bodyTextTitle dimension.
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));

        AppDatabase db = AppDatabase.getInstance(context);
        // Localized string 133 is used for empty data and 6 for a failed load, so the text matches
        // the image chosen above.
        String errorMessage = db.getLocalizedString(empty ? 133 : 6);

        errorText.setText(errorMessage);

        view.addView(imageView);
        view.addView(errorText);

        return view;
    }

    /**
     * Returns the tinted bitmap cached under iconKey, building and storing it on first use. The
     * colour and resource only matter on that first call: a later call with the same key gets the
     * stored bitmap whatever colour it passes.
     */
    private static Bitmap loadCachedIcon(Context context, String iconKey, int iconColorToLoad, int resourceId)
    {
        if (bitmapCache.containsKey(iconKey) == true)
        {
            return bitmapCache.get(iconKey);
        }
        else
        {
            // The bitmap is created by BitmapLoader.loadTintedBitmap and kept in the static map
            // for the life of the process, shared by every context that calls this.
            Bitmap iconBitmap = BitmapLoader.loadTintedBitmap(context, resourceId, iconColorToLoad);
            bitmapCache.put(iconKey, iconBitmap);
            return iconBitmap;
        }
    }
}
