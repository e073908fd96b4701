/*
 * Drives the info menu after a remembered demo login, reaching BilgiMenu through the main menu in
 * each test. The tests check the store-link dialogs, the brand list with its nearest services, and
 * the three category lookups around the stored location 41.05, 29.0167 that AppTestSupport sets.
 * Each lookup fills its screen's poiListArrayList in the background, so the tests wait on its size
 * before comparing coordinates. The last test swaps in a server with no places before it opens the
 * hospital screen.
 */
package tr.com.obvatra.mototrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.ReplacementServer;
import tr.com.obvatra.mototrack.util.PoiList;

@RunWith(RobolectricTestRunner.class)
public class InfoMenuTest extends AppTestSupport {

    /**
     * Logs in through the splash, presses the info button on the main menu and returns the screen
     * that starts.
     */
    private static BilgiMenu infoMenu() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        menu.findViewById(R.id.BilgiButton).performClick();
        return next(menu, BilgiMenu.class);
    }

    /**
     * Joins each place as latitude,longitude with single spaces in list order, e.g. two places
     * give "41.077,29.0167 41.05,28.9627"; trim drops the trailing space, and an empty list gives
     * "".
     */
    private static String coordinates(ArrayList<PoiList> places) {
        StringBuilder text = new StringBuilder();
        places.forEach(place -> text.append(place.getLatitude()).append(",").append(place.getLongitude()).append(" "));
        return text.toString().trim();
    }

    @Test
    public void theStoreLinksAskFirstAndOpenOnlyOnEvet() {
        BilgiMenu info = infoMenu();
        int[] buttons = {R.id.InfoTrafikButton, R.id.InfoProButton, R.id.InfoNavButton};
        String[] names = {"InfoTrafik", "InfoTrafik Pro", "Info Nav"};
        String[] links = {"https://play.google.com/store/apps/details?id=my.codeandroid.trafik&hl=tr",
                "https://play.google.com/store/apps/details?id=com.mireo.dontpanic.infotrafik&hl=tr",
                "https://play.google.com/store/search?q=Info%20Nav&c=apps&hl=tr"};
        // Each button is pressed twice with the same question: first refused with the negative
        // button, which must start nothing, then accepted, which must start a view intent carrying
        // that button's link.
        for (int i = 0; i < buttons.length; i++) {
            info.findViewById(buttons[i]).performClick();
            AlertDialog ask = dialog(names[i] + " uygulamasına bağlantı kurmak istiyor musunuz?");
            assertEquals("Hayır", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            press(ask, AlertDialog.BUTTON_NEGATIVE);
            assertNull(shadowOf(info).getNextStartedActivity());

            info.findViewById(buttons[i]).performClick();
            press(dialog(names[i] + " uygulamasına bağlantı kurmak istiyor musunuz?"), AlertDialog.BUTTON_POSITIVE);
            Intent store = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(links[i], store.getDataString());
        }
        // The done menu item finishes the info screen.
        info.onOptionsItemSelected(new RoboMenuItem(R.id.action_bitti));
        assertTrue(info.isFinishing());
    }

    @Test
    public void aBrandsServicesNearTheStoredLocationComeFromThePoiService() {
        BilgiMenu info = infoMenu();
        info.findViewById(R.id.ServiceButton).performClick();
        ServiceListView brands = next(info, ServiceListView.class);
        ListView list = brands.getListView();
        // The brand list is expected to hold 60 entries with FORD at position 16; clicking that
        // position passes the brand on as the selectedService extra.
        assertEquals(60, list.getAdapter().getCount());
        assertEquals("FORD", list.getAdapter().getItem(16));
        list.performItemClick(null, 16, 16);
        GetNearestService services = next(brands, GetNearestService.class);
        assertEquals("FORD", services.getIntent().getStringExtra("selectedService"));
        idleUntil(() -> services.poiListArrayList.size() == 2);
        assertEquals("41.077,29.0167 41.05,28.9627", coordinates(services.poiListArrayList)); // not the one 11 km away
    }

    @Test
    public void theNearestHospitalsFuelStationsAndAutomotiveShopsAroundTheStoredLocationByCategory() {
        BilgiMenu info = infoMenu();
        info.findViewById(R.id.HastaneButton).performClick();
        GetNearestHospital hospitals = next(info, GetNearestHospital.class);
        info.findViewById(R.id.BenzinciButton).performClick();
        GetNearestPatrol fuel = next(info, GetNearestPatrol.class);
        info.findViewById(R.id.OtomotivButton).performClick();
        GetNearestAutomotive automotive = next(info, GetNearestAutomotive.class);
        // All three screens are open at once and their lookups can finish in any order, so a
        // single wait covers every list size.
        idleUntil(() -> hospitals.poiListArrayList.size() == 2 && fuel.poiListArrayList.size() == 1
                && automotive.poiListArrayList.size() == 1);
        assertEquals("41.048,29.0197 41.054,29.0167", coordinates(hospitals.poiListArrayList));
        assertEquals("41.05,29.0227", coordinates(fuel.poiListArrayList));
        assertEquals("41.053,29.0187", coordinates(automotive.poiListArrayList));
    }

    @Test
    public void withNoPlacesOfItsCategoryALookupFindsNone() throws Exception {
        BilgiMenu info = infoMenu();
        // Replaces the default server on the same port with one whose data file has no users and
        // no places.
        server.stop();
        Path data = Files.createTempFile("no-places", ".json");
        Files.writeString(data, "{\"users\": [], \"places\": []}");
        server = new ReplacementServer(data.toString(), 80);
        // Background tasks run inline, so the lookup has finished once the main looper idles. A
        // size of zero then means an empty reply rather than one still pending.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        info.findViewById(R.id.HastaneButton).performClick();
        GetNearestHospital hospitals = next(info, GetNearestHospital.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hospitals.poiListArrayList.size());
    }
}
