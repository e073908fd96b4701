package tr.com.obvatra.mototrack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends AppTestSupport {

    @Test
    public void withNoRememberedUserTheSplashOpensTheLoginScreen() {
        MainActivity login = next(launch(), MainActivity.class);
        assertNotNull(login.findViewById(R.id.etUserName));
        assertTrue(login.findViewById(R.id.etUserPassword) instanceof EditText);
        assertNotNull(login.findViewById(R.id.btnLogIn));
    }
}
