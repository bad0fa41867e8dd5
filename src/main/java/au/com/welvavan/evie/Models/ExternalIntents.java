/*
 * Turns app links, attachments and coordinates into Android intents: browser views, email, the
 * in-app video player, a download task, a document screen and maps. openLink dispatches on a link
 * kind and hands every kind it does not own to openAttachment, which dispatches again on
 * attachment type; file attachments and documents are then routed by file extension. Map calls
 * start the HereMaps activity when MapsSupport.useHereMaps() is true and use Google Maps web
 * addresses otherwise, except showHereMapAt, showRouteFromUser, showRoute and showRouteBetween,
 * which always start HereMaps. LinkedIn text that no local rule recognises is sent to a server
 * lookup, and LinkedInLookupTask handles the reply.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import au.com.welvavan.evie.screens.DocumentFragment;
import au.com.welvavan.evie.SharedUI.VideoPlayerActivity;
import au.com.welvavan.evie.Views.HereMaps;
import au.com.welvavan.holyrosary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ExternalIntents {
    /**
     * With HERE maps on, the point is shown as a focus marker with zero destination coordinates
     * and no route from the user. Otherwise a geo URI is built that both centres on the point and
     * queries it, with the label in parentheses.
     */
    public static void openLocation(Context ctx, String latitude, String longitude, String label) {
        if (MapsSupport.useHereMaps()) {
            ExternalIntents.showRoute(ctx, latitude, longitude, "0", "0", true, false);
            return;
        }

        // Spaces become + and parentheses are dropped so the label cannot close the bracket early.
        // For example, Main Hall (East) becomes Main+Hall+East.
        String geoUri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + label.replace(" ","+").replace("(","").replace(")","") + ")";
        Log.i("GEO", geoUri);
        ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri)));
    }

    /** Open a content attachment. The attachment type determines which intent, if any, is sent. **/
    public static void openAttachment(ContentHost host, int attachmentId, int attachmentType, String attachmentUrl, String attachmentTitle) {
        // The URL is normalized once here for every type. Types 1, 2 and 7 also pass through
        // AppDatabase.resolveUrl further on, while 5 and 6 use the normalized URL as it stands.
        attachmentUrl = AppFiles.normalizeUrl(attachmentUrl);

        switch (attachmentType) {
            case 1:
                openFileAttachment(host, attachmentTitle, attachmentUrl, attachmentId);
                break;

            case 2:
                openUrl(host.getContext(), attachmentUrl);
                break;
            case 7:
                openUrl(host.getContext(), attachmentUrl);
                break;

            case 6:
                openVideo(host.getContext(), attachmentUrl);
                break;

            case 5:
                new FileDownloadTask(host.getContext()).execute(attachmentUrl);
                break;

            default:
                break;
        }
    }

    /**
     * Open a module's link by its kind: the attachment types (1 file, 2 and 7 URL, 5 download,
     * 6 video; any other kind is ignored), 3 email, 4 a URL behind the confirm dialog, 8 Facebook,
     * 9 Instagram, 10 Twitter, 11 LinkedIn and 12 a map search. The prompt is the title a file is
     * shown with.
     */
    public static void openLink(ContentHost host, int position, int linkKind, String link, String prompt) {
        Context ctx = host.getContext();
        switch (linkKind) {
            case 3: sendEmail(ctx, link); break;
            // Kind 4 casts the host context to Activity, so any host that sends such links must
            // run in an Activity.
            case 4: showConfirmDialog((Activity) ctx, link); break;
            case 8: openFacebook(ctx, link); break;
            case 9: openInstagram(ctx, link); break;
            case 10: openTwitter(ctx, link); break;
            case 11: openLinkedIn(ctx, link); break;
            case 12: openMapSearch(ctx, link); break;
            // Every other kind goes on to openAttachment, with the position as the attachment id
            // and the prompt as the title.
            default: openAttachment(host, position, linkKind, link, prompt);
        }
    }

    /** Open an attachment. The file extension of the URL determines how it is opened:
     * PDFs are downloaded, videos are played and anything else is shown as a document.
     * **/
    public static void openFileAttachment(ContentHost host, String attachmentTitle, String attachmentUrl, int attachmentId) {
        if(attachmentUrl == null || attachmentUrl.length() == 0)
            return;

        // The ending test ignores case, so PDF and pdf match alike.
        if (attachmentUrl.toLowerCase().endsWith("pdf")) {
            String file = AppDatabase.resolveUrl(host.getContext(), attachmentUrl);
            new FileDownloadTask(host.getContext()).execute(file);
            return;

        } else if (attachmentUrl.toLowerCase().endsWith("mp4") || attachmentUrl.toLowerCase().endsWith("m4v")) {
            String baseUrl = AppDatabase.resolveUrl(host.getContext(), attachmentUrl);
            openVideo(host.getContext(), baseUrl);
            return;

        } else {
            // Other files are resolved and then normalized before the DocumentFragment gets them.
            // Its index is one past the attachment id, so id 0 becomes index 1.
            String strippedUrl = AppFiles.normalizeUrl(AppDatabase.resolveUrl(host.getContext(), attachmentUrl));

            DocumentFragment attachmentContent = new DocumentFragment();
            attachmentContent.setTitleAndUrl(attachmentTitle, strippedUrl);
            attachmentContent.setIndex(attachmentId + 1);
            host.showContent(attachmentContent, attachmentId, true);
        }
    }

    public static void openDocument(Context ctx, String url) {
        openDocumentWithType(ctx, url, null);
    }

    /**
     * Either the URL ending or the type decides the handler. The type is lowercased and stripped
     * of dots, so .PDF counts as pdf. A null type becomes empty text and matches nothing, which
     * leaves the URL ending alone to decide. Anything that is not PDF or video opens with
     * ACTION_VIEW.
     */
    public static void openDocumentWithType(Context ctx, String url, String type) {
        if (url == null || url.length() == 0)
            return;

        // The document can either have the file extension in the name or in a type parameter. Handle both.
        String baseUrl = AppDatabase.resolveUrl(ctx, url);
        baseUrl = UrlUtils.sanitize(baseUrl);

        String baseUrlLC = baseUrl.toLowerCase();

        String typeLC = "";
        if (type != null)
            typeLC = type.toLowerCase().replace(".","");

        if (baseUrlLC.endsWith("pdf") || typeLC.equals("pdf")) {
            new FileDownloadTask(ctx).execute(baseUrl);
        } else if (baseUrlLC.endsWith("mp4") || baseUrlLC.endsWith("m4v") || typeLC.equals("mp4") || typeLC.equals("m4v")) {
            openVideo(ctx, baseUrl);
        } else {
            ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(baseUrl)));
        }
    }

    /**
     * Null or empty URLs are ignored. Others are resolved through AppDatabase and normalized
     * before the view intent is sent.
     */
    public static void openUrl(Context ctx, String url) {
        if(url == null || url.length() == 0)
            return;

        url = AppDatabase.resolveUrl(ctx, url);
        url = AppFiles.normalizeUrl(url);

        ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The id is lowercased first and then matched in order. A full http or https link opens as it
     * is, and bare host names get https in front. A leading slash is appended to the site root.
     * Anything else is treated as a page name with a slash added, so MyPage is sent as mypage
     * under the site root.
     */
    public static void openFacebook(Context ctx, String facebookId) {
        facebookId = facebookId.toLowerCase();

        if(facebookId.startsWith("http"))
            openUrl(ctx, facebookId);

        else if (facebookId.startsWith("facebook.com") || facebookId.startsWith("www.facebook") || facebookId.startsWith("m.facebook"))
            openUrl(ctx, "https://" + facebookId);

        else if(facebookId.startsWith("/"))
            openUrl(ctx, "https://www.facebook.com" + facebookId);

        else
            openUrl(ctx, "https://www.facebook.com/" + facebookId);
    }

    public static void openInstagram(Context ctx, String instagramId) {
        if(instagramId.startsWith("http"))
            openUrl(ctx, instagramId);

        else if(instagramId.startsWith("instagram.com") || instagramId.startsWith("www.instagram"))
            openUrl(ctx, "https://" + instagramId);

        else if(instagramId.startsWith("/"))
            openUrl(ctx, "https://www.instagram.com" + instagramId);

        else if(instagramId.startsWith("@"))
            openUrl(ctx, "https://www.instagram.com/" + instagramId.replace("@",""));

        else
            openUrl(ctx, "https://www.instagram.com/" + instagramId);
    }

    /**
     * With the app installed, the numeric id goes to the app's own profile scheme. Without it, the
     * id goes to the web profile page as the query value.
     */
    static void openLinkedInProfile(Context ctx, boolean linkedInInstalled, int profileId) {
        if (linkedInInstalled)
            ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("linkedin://profile/" + profileId)));
        else
            openUrl(ctx, "http://www.linkedin.com/profile/view?id=" + profileId);
    }

    /**
     * Tries local rules in order before asking the server. Any exception along the way, including
     * an id too large for an int or a non-numeric id= value, ends in the LinkedIn error toast.
     */
    public static void openLinkedIn(Context ctx, String linkedInId) {
        if (TextUtils.isEmpty(linkedInId))
            return;

        try {
            boolean linkedInAppInstalled = AppFiles.isAppInstalled(ctx, "com.linkedin.android");

            // An all-digit id is a profile id: 12345 opens profile 12345 directly, while
            // 99999999999 overflows int and falls to the error toast.
            if (linkedInId.matches("\\d+")) {
                openLinkedInProfile(ctx, linkedInAppInstalled, Integer.parseInt(linkedInId));
                return;
            }

            linkedInId = linkedInId.toLowerCase();

            // Only without the app do http links open in the browser. With the app installed, an
            // http link goes on to the id= rule and, if that fails, to the server.
            if (!linkedInAppInstalled && linkedInId.startsWith("http")) {
                openUrl(ctx, linkedInId);
                return;
            }

            if (linkedInId.startsWith("ln.") || linkedInId.startsWith("www.") || linkedInId.startsWith("au.")) {
                openUrl(ctx, "http://" + linkedInId);
                return;
            }

            // The id is the text between id= and the next ampersand, or the end of the text. Both
            // id=123&trk=x and a trailing id=123 yield 123.
            int idPos = linkedInId.indexOf("id=");
            if (idPos >= 0) {
                int ampPos = linkedInId.indexOf("&", idPos);
                if (ampPos > 0)
                    openLinkedInProfile(ctx, linkedInAppInstalled, Integer.parseInt(linkedInId.substring(idPos + 3, ampPos)));
                else
                    openLinkedInProfile(ctx, linkedInAppInstalled, Integer.parseInt(linkedInId.substring(idPos + 3)));

                return;
            }

            // It doesn't look like a LinkedIn profile or link, so just query the server.
            Toast.makeText(ctx, AppDatabase.getInstance(ctx).getString(8), Toast.LENGTH_SHORT).show();
            JSONObject req = AppDatabase.createRequest(ctx);
            req.put("supplied", linkedInId);

            LinkedInLookupTask task = new LinkedInLookupTask(ServerConfig.getLinkedInLookupUrl(), linkedInAppInstalled, ctx);
            task.execute(req);

        } catch (Exception ex) {
            Toast.makeText(ctx, AppDatabase.getInstance(ctx).getString(AppConstants.LINKEDIN_ERROR), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The positive button hands the URL to ConfirmClickListener. The negative button has no
     * listener and only closes the dialog. The title, message and confirm label come from the
     * database strings.
     */
    public static void showConfirmDialog(Activity ctx, final String url) {
        new AlertDialog.Builder(ctx)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AppDatabase.getInstance(ctx).getString(AppConstants.CONFIRM_TITLE))
                .setMessage(AppDatabase.getInstance(ctx).getString(AppConstants.CONFIRM_MESSAGE))
                .setPositiveButton(AppDatabase.getInstance(ctx).getString(AppConstants.CONFIRM_BUTTON), new ConfirmClickListener(ctx, url))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * With HERE maps on, routes from the user's position to the point. Otherwise opens a Google
     * Maps directions address with only the destination set.
     */
    public static void openDirections(Context ctx, String destLatitude, String destLongitude) {
        if (MapsSupport.useHereMaps()) {
            showRouteFromUser(ctx, destLatitude, destLongitude);
            return;
        }

        String mapsUrl = "http://maps.google.com/maps?daddr=" + destLatitude + "," + destLongitude;
        Log.i("WELVAVAN", mapsUrl);

        ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapsUrl)));
    }

    /**
     * The coordinates go as backup extras, with startAtUserPos set. With HERE maps off, a plain
     * Google Maps page opens and the coordinates are not used.
     */
    public static void showHereMap(Context ctx, String destLatitude, String destLongitude) {
        if (MapsSupport.useHereMaps()) {

            double lat, lng;
            try {
                lat = Double.parseDouble(destLatitude);
                lng = Double.parseDouble(destLongitude);
            }
            catch (Exception ex) {
                // Ignore invalid values.
                return;
            }

            Intent showMapIntent = new Intent(ctx.getApplicationContext(), HereMaps.class);
            showMapIntent.putExtra("backupLat", lat);
            showMapIntent.putExtra("backupLong", lng);
            showMapIntent.putExtra("startAtUserPos", true);
            ctx.startActivity(showMapIntent);

        } else {
            ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps")));
        }
    }

    /**
     * Does nothing when HERE maps are off. The venue and map ids are passed as text, and the map
     * id goes under the key spaceId.
     */
    public static void showVenueMap(Context ctx, String destLatitude, String destLongitude, String venueId, String mapId) {
        if (MapsSupport.useHereMaps()) {

            double lat, lng;
            try {
                lat = Double.parseDouble(destLatitude);
                lng = Double.parseDouble(destLongitude);
            }
            catch (Exception ex) {
                // Ignore invalid values.
                return;
            }

            Intent showMapIntent = new Intent(ctx.getApplicationContext(), HereMaps.class);
            showMapIntent.putExtra("lat", lat);
            showMapIntent.putExtra("long", lng);
            showMapIntent.putExtra("venueId", venueId);
            showMapIntent.putExtra("spaceId", mapId);
            ctx.startActivity(showMapIntent);
        }
    }

    /**
     * Always starts HereMaps on the point, whatever MapsSupport reports.
     */
    public static void showHereMapAt(Context ctx, String destLatitude, String destLongitude) {
        double lat, lng;
        try {
            lat = Double.parseDouble(destLatitude);
            lng = Double.parseDouble(destLongitude);
        }
        catch (Exception ex) {
            // Ignore invalid values.
            return;
        }

        Intent showMapIntent = new Intent(ctx.getApplicationContext(), HereMaps.class);
        showMapIntent.putExtra("lat", lat);
        showMapIntent.putExtra("long", lng);

        ctx.startActivity(showMapIntent);
    }

    /**
     * The one point fills the focus, start and destination extras, and routeFromUserPosition is
     * set to true.
     */
    public static void showRouteFromUser(Context ctx, String destLatitude, String destLongitude) {
        double lat, lng;
        try {
            lat = Double.parseDouble(destLatitude);
            lng = Double.parseDouble(destLongitude);
        }
        catch (Exception ex) {
            // Ignore invalid values.
            return;
        }

        Intent showMapIntent = new Intent(ctx.getApplicationContext(), HereMaps.class);
        showMapIntent.putExtra("lat", lat);
        showMapIntent.putExtra("long", lng);
        showMapIntent.putExtra("startLat", lat);
        showMapIntent.putExtra("startLong", lng);
        showMapIntent.putExtra("destLat", lat);
        showMapIntent.putExtra("destLong", lng);
        showMapIntent.putExtra("routeFromUserPosition", true);

        ctx.startActivity(showMapIntent);
    }

    /**
     * The focus point sets the map's lat and long extras, separate from the destination. Both
     * flags pass straight through.
     */
    public static void showRoute(Context ctx, String focusLatitude, String focusLongitude, String destLatitude, String destLongitude, boolean addMarkerAtFocusPoint, boolean routeFromUserPosition) {
        double fLat, fLng, dLat, dLng;
        try {
            fLat = Double.parseDouble(focusLatitude);
            fLng = Double.parseDouble(focusLongitude);
            dLat = Double.parseDouble(destLatitude);
            dLng = Double.parseDouble(destLongitude);
        }
        catch (Exception ex) {
            // Ignore invalid values.
            return;
        }

        Intent showMapIntent = new Intent(ctx.getApplicationContext(), HereMaps.class);
        showMapIntent.putExtra("lat", fLat);
        showMapIntent.putExtra("long", fLng);
        showMapIntent.putExtra("destLat", dLat);
        showMapIntent.putExtra("destLong", dLng);
        showMapIntent.putExtra("addMarkerAtFocusPoint", addMarkerAtFocusPoint);
        showMapIntent.putExtra("routeFromUserPosition", routeFromUserPosition);

        ctx.startActivity(showMapIntent);
    }

    /**
     * The map is focused on the destination, and the start and destination are passed as a pair
     * for the route.
     */
    public static void showRouteBetween(Context ctx, String startLatitude, String startLongitude, String destLatitude, String destLongitude) {
        double sLat, sLng, dLat, dLng;
        try {
            sLat = Double.parseDouble(startLatitude);
            sLng = Double.parseDouble(startLongitude);
            dLat = Double.parseDouble(destLatitude);
            dLng = Double.parseDouble(destLongitude);
        }
        catch (Exception ex) {
            // Ignore invalid values.
            return;
        }

        Intent showMapIntent = new Intent(ctx.getApplicationContext(), HereMaps.class);
        showMapIntent.putExtra("lat", dLat);
        showMapIntent.putExtra("long", dLng);
        showMapIntent.putExtra("startLat", sLat);
        showMapIntent.putExtra("startLong", sLng);
        showMapIntent.putExtra("destLat", dLat);
        showMapIntent.putExtra("destLong", dLng);

        ctx.startActivity(showMapIntent);
    }

    /**
     * The player receives the URL as given, under the key videoAddress.
     */
    public static void openVideo(Context ctx, String url) {
        Intent intent = new Intent(ctx, VideoPlayerActivity.class);
        intent.putExtra("videoAddress", url);
        ctx.startActivity(intent);
    }

    /**
     * Uri.fromParts encodes the address into a mailto URI, and the chooser lets the user pick any
     * app that handles it.
     */
    public static void sendEmail(Context ctx, String addr) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", addr, null));
        ctx.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    public static void openTwitter(Context ctx, String twitterId) {
        try {
            // Use the Twitter app if possible
            if (twitterId == null || twitterId.length() < 3)
                return;

            if (twitterId.substring(0, 1).equals("@"))
                twitterId = twitterId.substring(1);

            ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterId)));

        } catch (Exception e) {
            // No twitter app, revert to browser
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + twitterId)));
        }
    }

    /**
     * With HERE maps on, shows the route between the two points. Otherwise the four coordinates
     * are inserted as text into a Google Maps address with both a start and a destination.
     */
    public static void openGoogleRoute(Context ctx, String sLat, String sLng, String dLat, String dLng) {
        if (MapsSupport.useHereMaps())
            showRouteBetween(ctx, sLat, sLng, dLat, dLng);
        else {
            String url = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", sLat, sLng, dLat, dLng);
            ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void openMapSearch(Context ctx, String query) {
        // Open Google Maps with the query as the destination.
        try {
            String encoding = "UTF-8";
            // The query is encoded as UTF-8, so any letter reaches the maps service. The catch
            // only covers an unsupported charset name.
            String url = "http://maps.google.com/maps?daddr=" + URLEncoder.encode(query, encoding);
            ctx.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(ctx, AppDatabase.getInstance(ctx).getString(AppConstants.MAP_SEARCH_ERROR), Toast.LENGTH_LONG).show();
        }
    }
}
