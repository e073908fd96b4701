/*
 * Walks the past-route flow. DatePicker fills a whole-day range for today, and Tamam opens
 * GecmisRotalarim with that range and the typed name; its save item stores the route on the
 * replacement server. Saved routes are then listed in SaklananParkurlarm, opened in ShowRoute,
 * shared as a link and deleted. Results are checked through the dialogs, toasts and map-page text
 * the screens show. Failures are forced with a bad date, a range over a day, an empty name, a
 * stopped server and a second delete of the same route.
 */
package tr.com.obvatra.mototrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest extends AppTestSupport {

    /**
     * Reads the current text of one of the picker's fields.
     */
    private static String text(DatePicker picker, int id) {
        return ((EditText) picker.findViewById(id)).getText().toString();
    }

    /* From the main menu: DatePicker, the route name, Tamam; gives the route map screen */
    private static GecmisRotalarim pastRoute(ShowMenu menu, String name, int endDaysLater) {
        menu.findViewById(R.id.GecmisRotalarim).performClick();
        DatePicker picker = next(menu, DatePicker.class);
        // Zero keeps the default end date. Otherwise the end dialog is set that many days from
        // today and confirmed; e.g. 2 moves the end two days ahead, with Calendar rolling over
        // month or year ends.
        if (endDaysLater != 0) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, endDaysLater);
            picker.findViewById(R.id.BitisButton).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
            press(dialog, DatePickerDialog.BUTTON_POSITIVE);
        }
        ((EditText) picker.findViewById(R.id.etRouteName)).setText(name);
        picker.findViewById(R.id.TamamButton).performClick();
        return next(picker, GecmisRotalarim.class);
    }

    private static void save(GecmisRotalarim routeMap) {
        routeMap.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }

    @Test
    public void aPastRouteIsShownOnTheMapAndSavedOnTheServer() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        menu.findViewById(R.id.GecmisRotalarim).performClick();
        DatePicker picker = next(menu, DatePicker.class);
        // The picker fields show day-month-year without zero padding, so today is formatted the
        // same way here.
        String today = new SimpleDateFormat("d-M-yyyy").format(new Date());
        assertEquals(today + " 00:00:00", text(picker, R.id.etBaslangic));
        assertEquals(today + " 23:59:00", text(picker, R.id.etBitis));
        ((EditText) picker.findViewById(R.id.etRouteName)).setText("Sabah turu");
        picker.findViewById(R.id.TamamButton).performClick();
        GecmisRotalarim routeMap = next(picker, GecmisRotalarim.class);

        // The page shows the range as yyyyMMddHHmmss, so today from 00:00:00 to 23:59:00 becomes
        // the day followed by 000000 and by 235900.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(page(routeMap), page(routeMap).contains("Araç: 34XYZ789"));
        assertTrue(page(routeMap).contains("Başlangıç: " + day + "000000"));
        assertTrue(page(routeMap).contains("Bitiş: " + day + "235900"));
        save(routeMap);
        dialog("Rota başarıyla kaydedildi.");
    }

    @Test
    public void aTypedStartDateThatDoesNotParseClosesTheRouteScreenWithAToast() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        menu.findViewById(R.id.GecmisRotalarim).performClick();
        DatePicker picker = next(menu, DatePicker.class);
        ((EditText) picker.findViewById(R.id.etBaslangic)).setText("18 Aralık");
        // An unparseable start date still opens the route screen, which then finishes at once and
        // shows the toast.
        picker.findViewById(R.id.TamamButton).performClick();
        assertTrue(next(picker, GecmisRotalarim.class).isFinishing());
        assertEquals("Lütfen tarihleri kontrol ederek tekrar deneyiniz.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kaydetRefusesARangeOverADayAnEmptyNameAndAFailedSave() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        // Ending two days after today's start makes the range longer than one day. The page's end
        // date matches now plus 2 × 86400000 ms, which the save then refuses.
        GecmisRotalarim routeMap = pastRoute(menu, "Uzun tur", 2);
        assertTrue(page(routeMap).contains("Bitiş: "
                + new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 2 * 86400000L))));
        save(routeMap);
        dialog("Rota kaydetmek için iki tarih aralığı en fazla bir gün olmalıdır!");

        // An in-range route with an empty name is refused with its own message.
        save(pastRoute(menu, "", 0));
        dialog("Lütfen rota ismi seçiniz!");

        // With the server stopped, the save request fails and the screen reports it.
        server.stop();
        save(pastRoute(menu, "Tur", 0));
        dialog("Rota kaydetme işlemi başarısız oldu!");
    }

    @Test
    public void savedRoutesAreListedAndATapOpensTheRouteThatCanBeSharedAndDeleted() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        // Two routes are saved. The second, "Köprü turu", is expected at list position 1 and opens
        // with route id 2 on its page and in its share link.
        save(pastRoute(menu, "Sahil yolu", 0));
        dialog("Rota başarıyla kaydedildi.");
        save(pastRoute(menu, "Köprü turu", 0));
        dialog("Rota başarıyla kaydedildi.");

        menu.findViewById(R.id.MainParkur).performClick();
        SaklananParkurlarm saved = next(menu, SaklananParkurlarm.class);
        ListView list = saved.findViewById(R.id.list);
        // The list fills from a background request, so the test waits for the adapter and its
        // count.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Köprü turu", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        ShowRoute route = next(saved, ShowRoute.class);
        assertTrue(page(route).contains("Rota: 2"));

        route.onOptionsItemSelected(new RoboMenuItem(R.id.action_publishroute));
        Intent chooser = shadowOf(route).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.maps.example/web/integrated/showroute.jsp?routeid=2", share.getStringExtra(Intent.EXTRA_TEXT));

        // Deleting asks first. After success the screen stays open until the done dialog is
        // acknowledged.
        route.onOptionsItemSelected(new RoboMenuItem(R.id.action_deleteroute));
        press(dialog("Bu rotayı silmek istediğinize emin misiniz?"), AlertDialog.BUTTON_POSITIVE);
        AlertDialog done = dialog("Rota başarıyla silindi.");
        assertFalse(route.isFinishing());
        press(done, AlertDialog.BUTTON_POSITIVE);
        assertTrue(route.isFinishing());

        route.onOptionsItemSelected(new RoboMenuItem(R.id.action_deleteroute)); // the server no longer has it
        press(dialog("Bu rotayı silmek istediğinize emin misiniz?"), AlertDialog.BUTTON_POSITIVE);
        dialog("Rota silme işleminde hata oluştu!");

        // Reopening the list shows only the route that was not deleted.
        menu.findViewById(R.id.MainParkur).performClick();
        ListView left = next(menu, SaklananParkurlarm.class).findViewById(R.id.list);
        idleUntil(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
        assertEquals("Sahil yolu", left.getAdapter().getItem(0));
    }

    @Test
    public void withNoSavedRoutesTheListSaysSoAndTamamCloses() {
        // The "tek" user is expected to have no saved routes, so the list screen shows its empty
        // message and finishes once it is acknowledged.
        ShowMenu menu = startAtMainMenu("tek", "tek123");
        menu.findViewById(R.id.MainParkur).performClick();
        SaklananParkurlarm saved = next(menu, SaklananParkurlarm.class);
        press(dialog("Saklanan parkur bilgisi bulunmamaktadır."), AlertDialog.BUTTON_POSITIVE);
        assertTrue(saved.isFinishing());
    }
}
