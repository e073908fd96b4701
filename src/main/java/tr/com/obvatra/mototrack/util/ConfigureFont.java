package tr.com.obvatra.mototrack.util;

import android.content.Context;
import android.graphics.Typeface;

public class ConfigureFont {

    /* Gives the typeface of a font shipped in the assets folder */
    public static Typeface get(Context context, String fileName) {
        return Typeface.createFromAsset(context.getAssets(), fileName);
    }
}
