package tr.com.obvatra.mototrack.util;

import android.content.Context;
import android.preference.PreferenceManager;

/*
 * Keeps the app's small values (token, stored credentials, remember-me, profile) as strings
 * in the app's default shared preferences.
 */
public class GetTokenAndSharedPrefs {

    public static String getDefaults(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void setDefaults(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
