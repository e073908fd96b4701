/*
 * Robolectric tests of the settings screen opened from the main menu. A matching pair of new
 * passwords is sent to the server, which must then accept it at login. A pair that differs only
 * shows a toast. The information button stores the profile fields. Each test starts at the main
 * menu, opens settings through settings() and fills fields by id with type(). It then checks
 * toasts, values read through pref, and direct login probes made with logsIn.
 */
package tr.com.obvatra.mototrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.json.JSONfunctions;
import tr.com.obvatra.mototrack.webservices.EndPoints;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Clicks the settings button on the given menu, then returns the SettingsMenu that next yields
     * for that menu.
     */
    private static SettingsMenu settings(ShowMenu menu) {
        menu.findViewById(R.id.AyarlarButton).performClick();
        return next(menu, SettingsMenu.class);
    }

    private static void type(SettingsMenu settings, int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    /* Whether the server takes that pair at login */
    private static boolean logsIn(String userName, String password) {
        // The password goes into the query as given, so callers must pass it URL-encoded. For
        // "yeni&456" a raw & would end the value at "yeni" and make "456" a stray parameter, which
        // is why the test below passes "yeni%26456". The result is true only when the reply holds
        // a non-null token, since JSONObject.isNull is true for both a missing key and JSON null.
        JSONObject reply = JSONfunctions.getJSONfromURL(EndPoints.REGISTER + "username=" + userName
                + "&company=Demo+Company&language=TR&password=" + password, "GET");
        return !reply.isNull("token");
    }

    @Test
    public void matchingNewPasswordsChangeThePasswordAndTheMobilesStay() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        SettingsMenu settings = settings(menu);
        type(settings, R.id.etNewPassword, "yeni&456");
        type(settings, R.id.etNewPassword2, "yeni&456");
        settings.findViewById(R.id.llytPasswordBtn).performClick();
        // Waits until the server accepts the new password, sent percent-encoded because it holds
        // an &.
        idleUntil(() -> logsIn("demo", "yeni%26456"));
        idleUntil(() -> "yeni&456".equals(pref("Password"))); // stored once the server's reply is read
        // The change must leave the loaded mobile list as it was, with its first entry still
        // 34XYZ789.
        assertEquals("34XYZ789", KeyValues.mobileListNew.get(0).get("mobile"));
        // Once the change is through, the old password is refused.
        assertTrue(!logsIn("demo", "demo123"));
        MainActivity login = next(launch(), MainActivity.class); // the remembered old password no longer logs in
        logIn(login, "demo", "yeni&456"); // the new one logs in, typed or remembered
        next(login, ShowMenu.class);
        // With the new pair remembered, a fresh launch skips the login screen and lands on the
        // main menu.
        remember("demo", "yeni&456");
        next(launch(), ShowMenu.class);
    }

    @Test
    public void differentNewPasswordsShowTheToastAndSendNothing() {
        SettingsMenu settings = settings(startAtMainMenu("demo", "demo123"));
        type(settings, R.id.etNewPassword, "yeni456");
        type(settings, R.id.etNewPassword2, "yeni457");
        settings.findViewById(R.id.llytPasswordBtn).performClick();
        // Differing entries stop at this toast: the server still takes the old password and no
        // Password value is written.
        assertEquals("Lütfen yeni şifrenizi kontrol ederek tekrar deneyiniz.", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn("demo", "demo123"));
        assertNull(pref("Password"));
    }

    @Test
    public void theInformationButtonStoresTheProfileAndGeriCloses() {
        SettingsMenu settings = settings(startAtMainMenu("demo", "demo123"));
        type(settings, R.id.etName, "Ayşe");
        type(settings, R.id.etSurname, "Yılmaz");
        type(settings, R.id.etKullaniciAdi, "ayse");
        type(settings, R.id.etEmail, "ayse@example.com");
        ((Spinner) settings.findViewById(R.id.SpnAracMarkasi)).setSelection(3);
        // Idles the main looper so the spinner's selection reaches its listener before the button
        // is pressed; position 3 is expected to be stored as DOD.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.llytInformationBtn).performClick();
        assertEquals("Kayıt işleminiz başarıyla gerçekleştirilmiştir.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ayşe", pref("Name"));
        assertEquals("Yılmaz", pref("Surname"));
        assertEquals("ayse", pref("Username"));
        assertEquals("ayse@example.com", pref("Email"));
        assertEquals("DOD", pref("AracMarkasi"));

        // Choosing the geri menu item must finish the screen.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.action_geri));
        assertTrue(settings.isFinishing());
    }
}
