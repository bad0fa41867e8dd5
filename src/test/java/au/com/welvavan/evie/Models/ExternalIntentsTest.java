/*
 * Runs a page's actions and each link kind, and checks what each one starts. These include the
 * HERE map activity with its markers, routes, centre and venue, plain map or web addresses when
 * that map is not used, file and video viewers for attachments, and mail and social profile links.
 * act runs an ActionListener with a type and arguments on the page that openPage opened. link
 * calls ExternalIntents.openLink with a kind. Both let the looper settle and return what was
 * started next, or null when nothing was. The supported ABI list decides between the map activity
 * and plain addresses.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import au.com.welvavan.evie.Core.ActionListener;
import au.com.welvavan.evie.Core.fragments.ModuleHost;
import au.com.welvavan.evie.DemoAppTest;
import au.com.welvavan.evie.SharedUI.VideoPlayerActivity;
import au.com.welvavan.evie.Views.HereMaps;
import au.com.welvavan.evie.screens.DocumentFragment;

import com.here.android.mpa.mapping.MapView;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Actions and links of a page, run from the demo project's start. */
@RunWith(RobolectricTestRunner.class)
public class ExternalIntentsTest extends DemoAppTest {
    /**
     * The module host of template 5, module 1, opened fresh before each test; every action runs
     * against it.
     */
    private ModuleHost page;

    @Before
    public void openPage() throws Exception {
        // The arm64 ABI is set first so that actions take the map activity path. The test without
        // HERE maps switches to x86_64 to get map addresses instead.
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
        // FileProvider keeps the folders it found first, those of an earlier test's app.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        openDemo();
        open(5, 1);
        page = (ModuleHost) root.getTopFragment();
    }

    private Intent next() {
        return shadowOf(root).getNextStartedActivity();
    }

    /**
     * Runs an action as a tap would, with a null clicked view. It returns the next started intent,
     * or null if the action started none, as happens with a coordinate that does not parse.
     */
    private Intent act(int type, String args) {
        new ActionListener(page, type, args).onClick(null);
        idle();
        return next();
    }

    /**
     * Uses item id 0 and a fixed title. It returns the started intent's data address, or null when
     * nothing started, such as for an empty link or one that first asks for confirmation.
     */
    private String link(int kind, String link) {
        ExternalIntents.openLink(root, 0, kind, link, "Title");
        idle();
        Intent next = next();
        return next == null ? null : next.getDataString();
    }

    /**
     * Builds the map activity from the intent and returns the first child of its content frame.
     * That child is the map view whose markers, route, centre and venue fields the test reads.
     */
    private static MapView map(Intent intent) {
        assertEquals(HereMaps.class.getName(), intent.getComponent().getClassName());
        HereMaps maps = Robolectric.buildActivity(HereMaps.class, intent).setup().get();
        return (MapView) ((ViewGroup) maps.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void actionsShowPointsAndRoutesOnTheHereMap() {
        // The permission and the simulated GPS fix give routes a start point. Type 7 turns the
        // single destination into a four-number route from the user's position to that point.
        shadowOf(root.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location user = new Location(LocationManager.GPS_PROVIDER);
        user.setLatitude(-33.8);
        user.setLongitude(151.0);
        shadowOf((LocationManager) root.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(user);
        double[] point = {-33.87, 151.21}, route = {-33.8, 151.0, -33.87, 151.21};

        // Type 6 shows one marker at the point and no route. Type 10 with a single point shows no
        // markers.
        MapView m = map(act(6, "-33.87,151.21"));
        assertArrayEquals(point, m.markers.get(0), 0);
        assertNull(m.route);
        assertTrue(map(act(10, "-33.87,151.21")).markers.isEmpty());
        assertArrayEquals(route, map(act(7, "-33.87,151.21")).route, 0);
        // With four numbers, type 8 routes between the two points and centres on the second one.
        // Type 10 marks both ends and draws the route. Type 11 centres on the user's fix rather
        // than the given point. Type 12 reads venue and space names after the coordinates.
        m = map(act(8, "-33.8,151.0,-33.87,151.21"));
        assertArrayEquals(point, m.center, 0);
        assertArrayEquals(route, m.route, 0);
        m = map(act(10, "-33.8,151.0,-33.87,151.21"));
        assertEquals(2, m.markers.size());
        assertArrayEquals(route, m.route, 0);
        assertArrayEquals(new double[] {-33.8, 151.0}, map(act(11, "-33.87,151.21")).center, 0);
        assertEquals("Venue V1, space S2", map(act(12, "-33.87,151.21,V1,S2")).venue);

        // Toasts are cleared first, so the check shows that a coordinate that does not parse
        // starts nothing and shows no error either.
        ShadowToast.reset();
        assertNull(act(10, "north,151.21"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutHereMapsActionsOpenMapAddresses() {
        // With only x86_64 the map activity is not used, and the same actions open map addresses
        // in another app instead. Type 11 gives the bare maps address, and type 12 starts nothing.
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        assertEquals("geo:-33.87,151.21?q=-33.87,151.21()", act(6, "-33.87,151.21").getDataString());
        assertEquals("http://maps.google.com/maps?daddr=-33.87,151.21", act(7, "-33.87,151.21").getDataString());
        assertEquals("http://maps.google.com/maps?saddr=1,2&daddr=3,4", act(8, "1,2,3,4").getDataString());
        assertEquals("http://maps.google.com/maps", act(11, "1,2").getDataString());
        assertNull(act(12, "1,2,V1,S2"));
    }

    @Test
    public void attachmentsOpenByTypeAndExtension() {
        // Type 9 arguments are "kind,value". Kind 1 is a bundled file, copied to storage and
        // opened by its MIME type. Kind 2 is a web address, trimmed and given an http scheme. Kind
        // 6 goes to the video player. Kind 5 is a media address, which opens as a PDF even though
        // its name has no extension.
        Intent pdf = act(9, "1,rosary-guide.pdf");
        assertEquals("application/pdf", pdf.getType());
        assertTrue(new File(AppFiles.getStorageDir(root), "rosary-guide.pdf").length() > 0);
        assertEquals("http://www.example.org", act(9, "2, www.example.org ").getDataString());
        Intent video = act(9, "6,https://v.example.org/a.mp4");
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://v.example.org/a.mp4", video.getStringExtra("videoAddress"));
        assertEquals("application/pdf", act(9, "5," + ServerConfig.getMediaUrl() + "doc1").getType());

        // Type 2 plays a video file by name but shows a non-video file in an in-app document
        // fragment, starting nothing. Type 1 trims spaces and encodes the inner space as %20. Type
        // 4 opens the address as given. openDocumentWithType accepts the extension in any case.
        assertEquals("carols.m4v", act(2, "carols.m4v").getStringExtra("videoAddress"));
        assertNull(act(2, "notes.html"));
        assertTrue(root.getTopFragment() instanceof DocumentFragment);
        assertEquals("https://v.example.org/a%20b.mp4", act(1, " https://v.example.org/a b.mp4").getStringExtra("videoAddress"));
        assertEquals("https://www.example.org/", act(4, "https://www.example.org/").getDataString());
        ExternalIntents.openDocumentWithType(root, ServerConfig.getMediaUrl() + "doc1", ".PDF");
        idle();
        assertEquals("application/pdf", next().getType());

        // A media address that the stub server does not have ends in the generic error toast.
        act(1, ServerConfig.getMediaUrl() + "missing.pdf");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenByKind() {
        // Opening module 1 of template 405 starts a PDF viewer by itself. Among the link kinds, an
        // empty kind 1 link starts nothing. Kind 3 wraps the mail intent in a chooser, so the mail
        // address is read from its inner intent.
        open(405, 1);
        assertEquals("application/pdf", next().getType());
        assertNull(link(1, ""));
        ExternalIntents.openLink(root, 0, 3, "mary@example.org", "");
        Intent email = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mary@example.org", email.getData().getSchemeSpecificPart());
        // A kind 4 web link first asks in a dialog and opens only after the positive button is
        // pressed.
        assertNull(link(4, "https://www.example.org/"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://www.example.org/", next().getDataString());
        // Social handles drop a leading @ and are lowercased into profile addresses. Kind 12
        // form-encodes the place name: spaces become +, an apostrophe becomes %27, and non-ASCII
        // letters become their UTF-8 bytes.
        assertEquals("https://www.facebook.com/stmarys", link(8, "StMarys"));
        assertEquals("https://www.instagram.com/stmarys", link(9, "@stmarys"));
        assertEquals("twitter://user?screen_name=stmarys", link(10, "@stmarys"));
        assertEquals("http://maps.google.com/maps?daddr=St+Mary%27s+Cathedral", link(12, "St Mary's Cathedral"));
        assertEquals("http://maps.google.com/maps?daddr=Bas%C3%ADlica+%E8%81%96", link(12, "Basílica 聖"));
    }

    @Test
    public void linkedInOpensProfilesOrAsksTheServer() {
        // Module 2 of template 405 opens a profile address as soon as it is shown.
        open(405, 2);
        assertEquals("https://www.linkedin.com/in/thomas-reilly", next().getDataString());
        // Without the app installed, kind 11 builds web profile addresses. A bare number becomes a
        // view-by-id address, and a profile/view path keeps only its id parameter. A host without
        // a scheme gets http, and names are lowercased while any given scheme is kept.
        assertEquals("http://www.linkedin.com/profile/view?id=123", link(11, "123"));
        assertEquals("http://www.linkedin.com/profile/view?id=45", link(11, "profile/view?id=45&trk=x"));
        assertEquals("http://www.linkedin.com/in/tom", link(11, "www.linkedin.com/in/Tom"));
        assertEquals("https://www.linkedin.com/in/tom", link(11, "https://www.linkedin.com/in/Tom"));

        // Once a package with the app's name is installed, a name ending in a number goes to the
        // app's profile address for that number. A full address stays as it is. Text that is
        // neither starts nothing and shows the error toast.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.linkedin.android";
        shadowOf(root.getPackageManager()).installPackage(app);
        assertEquals("linkedin://profile/42", link(11, "thomas-reilly-42"));
        assertEquals("https://www.linkedin.com/in/thomas-reilly", link(11, "https://www.linkedin.com/in/thomas-reilly"));
        assertNull(link(11, "not a name"));
        assertEquals("Unable to open LinkedIn", ShadowToast.getTextOfLatestToast());
    }
}
