/*
 * Typed read and write helpers over one SharedPreferences file kept in device-protected storage,
 * so values are readable before the user unlocks the device. Every accessor goes through getPrefs,
 * which creates the instance on first use and then reuses it, ignoring later contexts. Writes use
 * apply, so they are saved asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsStore {
    private static SharedPreferences prefs;

    public static long getLong2(String key, long defaultValue, Context context) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static String getString2(String key, String defaultValue, Context context) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.createDeviceProtectedStorageContext().getSharedPreferences(StringLookup.Table.get(18415),
                    0);
        }

        return prefs;
    }

    public static void putLong2(String key, long value, Context context) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void putString2(String key, String value, Context context) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
