package au.com.welvavan.evie.mapping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.FloorplanPluginData;
import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.DemoAppTest;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.evie.TabletUI.TabletMappingActivity;
import au.com.welvavan.holyrosary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The mapping screens opened from the demo project: a map image with the item's route drawn on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MappingFragmentTest extends DemoAppTest {
    /**
     * ARGB colours: the start circle and route, the destination pin, the arrow to the floor below,
     * and the plain map.
     */
    private static final int GREEN = 0xFF39B54A, PIN = 0xFFD32F2F, DOWN = 0xFFF57C00, MAP = 0xFFEEEEEE;

    /**
     * Follows the activity the root started, checks its class and title, and returns the bitmap it
     * shows. Throws ClassCastException if the image is not a BitmapDrawable.
     */
    private Bitmap shown(Class<? extends Activity> screen, String title) throws Exception {
        Activity mapping = follow(root);
        assertEquals(screen, mapping.getClass());
        assertEquals(title, ((TextView) mapping.findViewById(R.id.mapping_title)).getText().toString());
        return ((BitmapDrawable) ((ImageView) mapping.findViewById(R.id.mapping_image)).getDrawable()).getBitmap();
    }

    @Test
    public void phoneShowsTheRouteFromAStartCircleToTheDestinationPin() throws Exception {
        openDemo();
        open(86, 1);
        Bitmap map = shown(PhoneMappingActivity.class, "Parish hall");
        // Coordinates are in the bitmap's own pixels, not on-screen pixels.
        assertEquals(GREEN, map.getPixel(10, 56));
        assertEquals(PIN, map.getPixel(40, 20));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsARouteEndingInAnArrowToTheFloorBelow() throws Exception {
        openDemo();
        open(86, 2);
        Bitmap map = shown(TabletMappingActivity.class, "Crypt stairs");
        assertEquals(GREEN, map.getPixel(20, 58));
        assertEquals(DOWN, map.getPixel(50, 16));
    }

    @Test
    public void option8192OpensTheFloorplanOfTheItemHandedOn() throws Exception {
        openDemo();
        // With option 8192 the module opens the floorplan screen, started for a result with
        // request code 9.
        AppDatabase.getInstance(root).getWritableDatabase().execSQL("INSERT OR REPLACE INTO settings VALUES ('options', '8192')");
        open(96, 1);
        assertEquals(9, shadowOf(root).peekNextStartedActivityForResult().requestCode);
        Bitmap map = shown(CorePageFloorplan.class, "Cathedral floor plan");
        assertEquals(MAP, map.getPixel(10, 56));

        // An item handed on makes the floorplan show that item's title and pin.
        FloorplanPluginData item = new FloorplanPluginData();
        item.templateId = 86;
        item.moduleId = 1;
        PageNavigator.checkAndOpenModule(root, root, 96, 1, item, null, 0, 0);
        idle();
        assertEquals(PIN, shown(CorePageFloorplan.class, "Parish hall").getPixel(40, 20));
    }
}
