/*
 * Opens SingleMap from the main menu and follows the position kept in KeyValues as the device's
 * last known GPS fix changes. Robolectric's LocationManager shadow supplies that fix. The main
 * looper is idled or advanced in time so that the location callbacks and the timed update run. The
 * map page is read from its WebView, and the shared link from the chooser intent that the email
 * menu item starts.
 */
package tr.com.obvatra.mototrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import tr.com.obvatra.mototrack.constants.KeyValues;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestSupport {

    /* Sets the device's last known GPS position */
    private static void devicePosition(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Makes the built fix the GPS provider's last known location; it is read when the screen
        // asks for it.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static SingleMap openMap() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        menu.findViewById(R.id.KonumuGoster).performClick();
        return next(menu, SingleMap.class);
    }

    /**
     * Picks the email item and returns the text of the intent wrapped in the chooser it starts.
     */
    private static String sharedLink(SingleMap map) {
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_sentEmail));
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theMapShowsTheMobileFollowsTheDeviceAndTogglesToTheUser() {
        devicePosition(40.99, 29.03);
        SingleMap map = openMap();
        // The first page is drawn before any fix is taken, so it is centred on the stored start
        // location, not on the device.
        String page = page(map);
        assertTrue(page, page.contains("Araç Konumu") && page.contains("Araç: 34XYZ789"));
        assertTrue(page.contains("Harita merkezi: 41.05, 29.0167"));

        shadowOf(Looper.getMainLooper()).idle(); // connected: the position comes through the location service
        assertEquals(40.99, KeyValues.locationLat, 1e-9);
        assertEquals("http://maps.example/web/integrated/showpoint.jsp?latitude=40.99&longitude=29.03&zoomlevel=14",
                sharedLink(map));

        devicePosition(41.1, 29.2); // the timer's update, through FusedLocationService
        // Advancing one second lets the timer fire and read the new fix; the following idle runs
        // what that update posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(41.1, KeyValues.locationLat, 1e-9);
        assertEquals(29.2, KeyValues.locationLong, 1e-9);

        // The current-location item switches the page between the user's position and the mobile's
        // on each press.
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_currentLocation));
        assertTrue(page(map).contains("Konumum"));
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_currentLocation));
        assertTrue(page(map).contains("Araç Konumu"));

        devicePosition(41.2, 29.3);
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // After refresh the page centres on 41.1, 29.2, held before it. The newer fix 41.2, 29.3
        // becomes the stored location and appears in the shared link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(map).contains("Harita merkezi: 41.1, 29.2")); // reloaded with the last position
        assertEquals(41.2, KeyValues.locationLat, 1e-9);
        assertTrue(sharedLink(map).contains("latitude=41.2&longitude=29.3"));
    }

    @Test
    public void withNoKnownPositionTheUserItemAsksForGps() {
        // No fix is set here, so the current-location item has no position and must ask to turn
        // GPS on.
        SingleMap map = openMap();
        shadowOf(Looper.getMainLooper()).idle();
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_currentLocation));
        dialog("Konumunuzu görebilmek için GPS açık olmalıdır. GPS açılsın mı?");
    }
}
