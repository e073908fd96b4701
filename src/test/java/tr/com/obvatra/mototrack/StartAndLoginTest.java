/*
 * Robolectric tests of the path from the splash screen to the main menu. They cover the case with
 * nothing remembered, a missing network, a remembered user whose login works or fails, login
 * errors shown as dialogs, and remember-me making the next launch log in by itself. Each test
 * launches the app and follows the started activities with next, checking views, dialog texts,
 * stored values read through pref and the shared KeyValues.mobileListNew.
 */
package tr.com.obvatra.mototrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.obvatra.mototrack.constants.KeyValues;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends AppTestSupport {

    @Test
    public void withNoRememberedUserTheSplashOpensTheLoginScreen() {
        // With nothing remembered, the splash must lead to the login screen, which has the user
        // name view, a password EditText and the login button.
        MainActivity login = next(launch(), MainActivity.class);
        assertNotNull(login.findViewById(R.id.etUserName));
        assertTrue(login.findViewById(R.id.etUserPassword) instanceof EditText);
        assertNotNull(login.findViewById(R.id.btnLogIn));
    }

    @Test
    public void withNoNetworkTheSplashSaysSoAndTamamClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline before the splash starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        AlertDialog dialog = dialog("İnternet bağlatısı yok. Uygulama kapatılacaktır.");
        // The splash waits on the dialog: only its positive button finishes it, and no next
        // activity is started.
        assertFalse(splash.isFinishing());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aRememberedUserIsLoggedInAndReachesTheMainMenuWithItsMobiles() {
        // The demo user has two mobiles, sorted by alias so that Motor Beyaz (34XYZ789) comes
        // first. tek has one mobile, which arrives as a single object rather than an array, yet it
        // must still give a one-item list.
        startAtMainMenu("demo", "demo123");
        assertNotNull(pref("token"));
        assertEquals(2, KeyValues.mobileListNew.size());
        assertEquals("34XYZ789", KeyValues.mobileListNew.get(0).get("mobile")); // ordered by alias
        assertEquals("Motor Beyaz", KeyValues.mobileListNew.get(0).get("alias"));

        startAtMainMenu("tek", "tek123"); // a single mobile comes as an object
        assertEquals(1, KeyValues.mobileListNew.size());
        assertEquals("06DEF456", KeyValues.mobileListNew.get(0).get("mobile"));
    }

    @Test
    public void aRememberedUserWhoseLoginFailsGetsTheLoginScreen() {
        // A remembered wrong password sends the launch to the login screen, and so does a correct
        // one once the server is stopped.
        remember("demo", "wrong");
        next(launch(), MainActivity.class);
        server.stop();
        remember("demo", "demo123");
        next(launch(), MainActivity.class);
    }

    @Test
    public void loginRefusesAnEmptyFieldAWrongPasswordAndAMissingServer() {
        MainActivity login = next(launch(), MainActivity.class);
        // Each failure shows its own dialog, in this order: an empty password, a wrong password,
        // then no server. None of them starts an activity or stores a token.
        logIn(login, "demo", "");
        dialog("Lütfen Kullanıcı Adı ve Şifrenizi Giriniz.");
        logIn(login, "demo", "wrong");
        dialog("Kullanıcı Adı veya şifre Yanlış, Tekrar Deneyin");
        server.stop();
        logIn(login, "demo", "demo123");
        dialog("Sunucuya Bağlanılamıyor, Tekrar Deneyiniz");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(pref("token"));
    }

    @Test
    public void goodCredentialsWithRememberMeOpenTheMainMenuAndTheNextLaunchLogsInByItself() {
        MainActivity login = next(launch(), MainActivity.class);
        // Turns remember-me on before logging in, so the flag and user name are stored.
        login.findViewById(R.id.llRememberMe).performClick();
        logIn(login, "demo", "demo123");
        next(login, ShowMenu.class);
        assertNotNull(pref("token"));
        // The mobile list loads after the menu opens, so the test waits for both entries.
        idleUntil(() -> KeyValues.mobileListNew != null && KeyValues.mobileListNew.size() == 2);
        assertEquals("true", pref("rememberMeCheckBox"));
        assertEquals("demo", pref("userName"));

        // Clearing the list makes the last check prove that the relaunch, logging in by itself,
        // loaded the mobiles again.
        KeyValues.mobileListNew = null;
        next(launch(), ShowMenu.class);
        assertEquals(2, KeyValues.mobileListNew.size());
    }
}
