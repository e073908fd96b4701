/*
 * Checks the main menu reached through a remembered demo login. It covers the push registration
 * the menu starts, the screens its buttons open, the logout flow and the alarm toggle. The alarm
 * checks wait on the toast count, which the assertions expect to grow by two when both alarms are
 * set and by one on removal. They then read the server's alarms for mobile 34XYZ789 back through
 * the shared alarms helper.
 */
package tr.com.obvatra.mototrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppTestSupport {

    @Test
    public void theMenuRegistersForPushAndItsButtonsOpenTheirScreens() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        // PushManager registers in the background and writes regId to the preferences only when
        // registration returns an id, so the test waits for that key.
        idleUntil(() -> pref("regId") != null);
        int[] buttons = {R.id.BilgiButton, R.id.MainParkur, R.id.AyarlarButton, R.id.GecmisRotalarim, R.id.KonumuGoster};
        Class<?>[] screens = {BilgiMenu.class, SaklananParkurlarm.class, SettingsMenu.class, DatePicker.class, SingleMap.class};
        // Each button must start its matching screen class, and that screen must not be finishing
        // once opened.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Activity screen = next(menu, screens[i].asSubclass(Activity.class));
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void logoutAsksAndOnEvetTurnsRememberMeOffAndOpensTheLogin() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        menu.findViewById(R.id.logout).performClick();
        press(dialog("Uygulamadan çıkmak istediğinize emin misiniz?"), AlertDialog.BUTTON_POSITIVE);
        // Logout leaves remember-me as "false", so the fresh launch after it goes to the login
        // screen instead of the main menu.
        assertEquals("false", pref("rememberMeCheckBox"));
        next(menu, MainActivity.class);
        next(launch(), MainActivity.class);
    }

    @Test
    public void theAlarmButtonSetsBothAlarmsThenRemovesThem() {
        ShowMenu menu = startAtMainMenu("demo", "demo123");
        Button alarm = menu.findViewById(R.id.AlarmButton);
        CheckBox check = menu.findViewById(R.id.alarmCheck);
        assertEquals("Alarm Kapalı", alarm.getText().toString());

        alarm.performClick();
        assertEquals("Alarm Açık", alarm.getText().toString());
        assertTrue(check.isChecked());
        assertEquals(R.drawable.main_alarmbutton_active, shadowOf(alarm.getBackground()).getCreatedFromResId());
        // The requests finish in the background. After two toasts, the latest must be the insert
        // reply and the server must hold both types.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Alarm inserted.", ShadowToast.getTextOfLatestToast());
        assertEquals("[MOVEMENT_STARTED, TOWING]", alarmTypes());

        alarm.performClick(); // after "Alarm inserted." the press removes both
        assertEquals("Alarm Kapalı", alarm.getText().toString());
        assertFalse(check.isChecked());
        assertEquals(R.drawable.main_alarmbutton_default, shadowOf(alarm.getBackground()).getCreatedFromResId());
        // Removal adds one toast, bringing the count to three.
        idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Alarm removed.", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", alarmTypes());

        alarm.performClick(); // and after "Alarm removed." it sets them again
        // Setting again adds two more toasts, five in all.
        idleUntil(() -> ShadowToast.shownToastCount() == 5);
        assertEquals("[MOVEMENT_STARTED, TOWING]", alarmTypes());
    }

    /**
     * Sorts 34XYZ789's alarm types so the check does not depend on the server's order, e.g. both
     * set gives "[MOVEMENT_STARTED, TOWING]" and none gives "[]".
     */
    private static String alarmTypes() {
        ArrayList<String> types = new ArrayList<>();
        alarms("34XYZ789").forEach(alarm -> types.add(alarm.get("alarm_type")));
        types.sort(null);
        return types.toString();
    }
}
