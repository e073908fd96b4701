/*
 * Part of the host (Robolectric), for SettingsMenu's brand spinner: Robolectric's ShadowAbsSpinner
 * calls the OnItemSelectedListener inside every setSelection(int), before the spinner has laid the
 * selection out, so a listener that selects the position it is told of, as
 * SettingsMenu.onItemSelected does, recurses until the stack overflows. As on Android, this shadow
 * leaves the call to the spinner's own code, which tells the listener after the next layout.
 * Registered for every run in src/test/resources/robolectric.properties.
 */
package stubserver;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(AbsSpinner.class)
public class ShadowSpinnerSelection extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(SpinnerReflector.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
