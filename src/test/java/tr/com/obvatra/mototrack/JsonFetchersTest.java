/*
 * Calls three JSON fetchers directly against the replacement server after a remembered login,
 * which stores the token each request carries. Each fetcher is subclassed so that its callback
 * puts the parsed list into an AtomicReference. The test then idles until that reference is set.
 * Each test reads a reply with several records and one with a single record, and the single record
 * must still come back as a list of one map.
 */
package tr.com.obvatra.mototrack;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tr.com.obvatra.mototrack.json.JSONGetNearestServices;
import tr.com.obvatra.mototrack.json.JSONGetTelemetryInfo;
import tr.com.obvatra.mototrack.json.JSONSetAlarm;
import tr.com.obvatra.mototrack.webservices.EndPoints;

@RunWith(RobolectricTestRunner.class)
public class JsonFetchersTest extends AppTestSupport {

    /**
     * Posts an alarm of the given type with distance 250 for mobile 34ABC123 at latitude 40.99,
     * longitude 29.03. It then waits for the server's reply text, which must be "Alarm inserted.".
     */
    private static void setAlarm(String type) {
        AtomicReference<String> reply = new AtomicReference<>();
        new JSONSetAlarm(EndPoints.SET_ALARM + "distance=250&token=" + pref("token")
                + "&longitude=29.03&latitude=40.99&alarmType=" + type + "&mobile=34ABC123") {
            @Override
            public void setAlarmInfo(String info) {
                reply.set(info);
            }
        }.execute();
        idleUntil(() -> reply.get() != null);
        assertEquals("Alarm inserted.", reply.get());
    }

    private static ArrayList<HashMap<String, String>> telemetry(String mobile) {
        AtomicReference<ArrayList<HashMap<String, String>>> result = new AtomicReference<>();
        // The mobile goes into the path and the stored token into the query string.
        new JSONGetTelemetryInfo(EndPoints.GET_TELEMETRY_INFO + mobile + "?token=" + pref("token")) {
            @Override
            public void setTelemetryInfo(ArrayList<HashMap<String, String>> list) {
                result.set(list);
            }
        }.execute();
        return await(result);
    }

    private static ArrayList<HashMap<String, String>> services(String category) {
        AtomicReference<ArrayList<HashMap<String, String>>> result = new AtomicReference<>();
        // Asks for places of one category within radius 8000 of 41.05, 29.0167, the same start
        // location AppTestSupport stores.
        new JSONGetNearestServices(EndPoints.GET_NEAREST_SERVICES + "Key=KEY&Cmd=PoiSearch&Typ=JSON"
                + "&Latitude=41.05&Longitude=29.0167&Radius=8000&Category=" + category) {
            @Override
            public void setServiceList(ArrayList<HashMap<String, String>> list) {
                result.set(list);
            }
        }.execute();
        return await(result);
    }

    @Test
    public void alarmsAreReadAsOneObjectOrAsAnArray() {
        startAtMainMenu("demo", "demo123");
        // Starts from no alarms, so this first read covers an empty reply. After one insert, the
        // record's fields come back under the server's key names: the longitude 29.03 as xcoor and
        // the latitude 40.99 as ycoor.
        assertEquals(0, alarms("34ABC123").size());
        setAlarm("TOWING");
        ArrayList<HashMap<String, String>> one = alarms("34ABC123");
        assertEquals(1, one.size());
        assertEquals("TOWING", one.get(0).get("alarm_type"));
        assertEquals("250", one.get(0).get("distance"));
        assertEquals("29.03", one.get(0).get("xcoor"));
        assertEquals("40.99", one.get(0).get("ycoor"));
        assertEquals("05321234567", one.get(0).get("notify_gsm_number"));
        setAlarm("MOVEMENT_STARTED");
        assertEquals(2, alarms("34ABC123").size());
        // Alarms are kept per mobile, so the other mobile still has none after two inserts.
        assertEquals(0, alarms("34XYZ789").size());
    }

    @Test
    public void telemetryIsReadAsOneObjectOrAsAnArray() {
        startAtMainMenu("demo", "demo123");
        // 34ABC123 is expected to have two telemetry records and 34XYZ789 only one.
        ArrayList<HashMap<String, String>> two = telemetry("34ABC123");
        assertEquals(2, two.size());
        assertEquals("Akü Voltajı", two.get(0).get("io_label"));
        assertEquals("12.6", two.get(0).get("io_value"));
        assertEquals("Motor Kırmızı", two.get(0).get("alias"));
        assertEquals("2026-12-18 09:30:00", two.get(0).get("posTimestamp"));
        ArrayList<HashMap<String, String>> one = telemetry("34XYZ789");
        assertEquals(1, one.size());
        assertEquals("34XYZ789", one.get(0).get("mobile"));
    }

    @Test
    public void nearestServicesAreReadAsOneObjectOrAsAnArray() {
        startAtMainMenu("demo", "demo123");
        ArrayList<HashMap<String, String>> ford = services("FORD_SERVIS");
        assertEquals(2, ford.size());
        assertEquals("Ford Yetkili Servis", ford.get(0).get("name"));
        assertEquals("3002", ford.get(0).get("distance"));
        ArrayList<HashMap<String, String>> toyota = services("TOYOTA_SERVIS");
        assertEquals(1, toyota.size());
        assertEquals("Toyota Plaza", toyota.get(0).get("name"));
        // The FORD list is read again after the TOYOTA request, so the later call must not change
        // a list already returned.
        assertEquals("FORD_SERVIS", ford.get(1).get("subtype"));
    }
}
