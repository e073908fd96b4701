package tr.com.obvatra.mototrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ReplacementServer;
import stubserver.StartApp;
import tr.com.obvatra.mototrack.constants.KeyValues;
import tr.com.obvatra.mototrack.json.JSONGetAlarm;
import tr.com.obvatra.mototrack.util.GetTokenAndSharedPrefs;
import tr.com.obvatra.mototrack.webservices.EndPoints;

/* Starts the replacement servers for each test and follows the app from its start. */
public abstract class AppTestSupport {
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        KeyValues.mobileListNew = null;
        KeyValues.locationLat = 41.05; // the stored location as the app starts
        KeyValues.locationLong = 29.0167;
        server = new ReplacementServer(ReplacementServer.DEFAULT_DATA, 80);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    static void idleUntil(BooleanSupplier condition) {
        StartApp.idleUntil(condition);
    }

    /* Waits for the screen that the activity starts, checks its class and opens it */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(type.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        return type.cast(StartApp.next(from));
    }

    static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /* The app's start with a remembered user: the splash logs in and opens the main menu */
    static ShowMenu startAtMainMenu(String userName, String password) {
        remember(userName, password);
        return next(launch(), ShowMenu.class);
    }

    static void remember(String userName, String password) {
        GetTokenAndSharedPrefs.setDefaults("rememberMeCheckBox", "true", RuntimeEnvironment.getApplication());
        GetTokenAndSharedPrefs.setDefaults("userName", userName, RuntimeEnvironment.getApplication());
        GetTokenAndSharedPrefs.setDefaults("userPassword", password, RuntimeEnvironment.getApplication());
    }

    static String pref(String key) {
        return GetTokenAndSharedPrefs.getDefaults(key, RuntimeEnvironment.getApplication());
    }

    /* Types the credentials into the login screen and presses the login button */
    static void logIn(MainActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etUserPassword)).setText(password);
        login.findViewById(R.id.btnLogIn).performClick();
    }

    /* Presses a dialog's button and lets its listener run */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* Waits for a dialog showing that message */
    static AlertDialog dialog(String message) {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /* The page that the screen's map shows */
    static String page(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webMap)).getLastLoadData().data;
    }

    /* Waits for a fetcher's callback */
    static ArrayList<HashMap<String, String>> await(AtomicReference<ArrayList<HashMap<String, String>>> result) {
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    /* The mobile's alarms on the server, as JSONGetAlarm reads them */
    static ArrayList<HashMap<String, String>> alarms(String mobile) {
        AtomicReference<ArrayList<HashMap<String, String>>> result = new AtomicReference<>();
        new JSONGetAlarm(EndPoints.SET_ALARM + "token=" + pref("token") + "&mobile=" + mobile) {
            @Override
            public void setAlarmList(ArrayList<HashMap<String, String>> list) {
                result.set(list);
            }
        }.execute();
        return await(result);
    }
}
