/*
 * The host's part of the start command: brings up the replacement servers with their data and
 * launches MotoTrack from its launcher, SplashActivity, under Robolectric (the app's host here),
 * printing each screen it reaches with its texts. Given start.user and start.password, it types
 * them into the login screen, presses the login button and prints the screen that follows.
 * Run through surefire, as the README says: mvn -B -q test -Dtest=StartApp ...
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tr.com.obvatra.mototrack.R;
import tr.com.obvatra.mototrack.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = new ReplacementServer(System.getProperty("start.data", ReplacementServer.DEFAULT_DATA), 80);
        try {
            Activity screen = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
            print(screen);
            String user = System.getProperty("start.user");
            if (user != null && screen.findViewById(R.id.btnLogIn) != null) {
                ((EditText) screen.findViewById(R.id.etUserName)).setText(user);
                ((EditText) screen.findViewById(R.id.etUserPassword)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.btnLogIn).performClick();
                Activity from = screen;
                idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null) {
                    System.out.println("Dialog: " + shadowOf(dialog).getMessage());
                } else {
                    print(next(from));
                }
            }
        } finally {
            server.stop();
        }
    }

    /* Runs the main looper, and so the AsyncTasks' results, until the condition holds */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /* Waits for the screen that the activity starts and opens it as the system would */
    public static Activity next(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
