package com.huawei.hms.scankit.barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * A shared preference common capability class
 */
@SuppressLint("ApplySharedPref")
public class SharedPrefsHelper {

    /**
     * Obtains the name of the SharedPreferences.
     */
    public static String getPrefsName(Context context, String category) {
        // The file name is prefix + category + separator + package name. When the looked-up value
        // is non-empty, it is appended after a second separator, giving a separate file per value.
        String applicationName = context.getPackageName();
        String processName = CacheLookup.getValue(StringTable.Lookup.get(0), StringTable.Lookup.get(1));
        if (TextUtils.isEmpty(processName)) {
            return StringTable.Lookup.get(2) + category + StringTable.Lookup.get(3) + applicationName;
        } else {
            return StringTable.Lookup.get(2) + category + StringTable.Lookup.get(3) + applicationName + StringTable.Lookup.get(3) +
                    processName;
        }
    }

    /**
     * Queries data of the Long type.
     *
     * @param context      current context
     * @param category     the storage classification of the preferences
     * @param key          key of sp
     * @param defaultValue value returned when nothing can be read
     * @return the corresponding value of the key, or the default value
     */
    public static long getLong(Context context, String category, String key, long defaultValue) {
        // A null context, or an empty category or key, never touches storage. An error is logged
        // and the default is returned.
        if (null == context || TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            Logger2.error(StringTable.Lookup.get(11), StringTable.Lookup.get(12));
            return defaultValue;
        }
        SharedPreferences preferences = getPreferences(context, category);
        return preferences != null ? preferences.getLong(key, defaultValue) : defaultValue;
    }

    /**
     * Saves the Long data.
     *
     * @param context      current context
     * @param category     the storage classification of the preferences
     * @param key          key of sp
     * @param defaultValue value to store
     */
    public static void putLong(Context context, String category, String key, long defaultValue) {
        // Invalid arguments are logged and the write is skipped.
        if (null == context || TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            Logger2.error(StringTable.Lookup.get(4), StringTable.Lookup.get(5));
            return;
        }
        SharedPreferences preferences = getPreferences(context, category);
        if (null != preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, defaultValue);
            // commit() writes synchronously on the calling thread. The class-level ApplySharedPref
            // suppression covers this.
            editor.commit();
        }
    }

    /**
     * Obtains the local sp.
     */
    public static SharedPreferences getPreferences(Context context, String category) {
        // MODE_PRIVATE limits the file to the calling app.
        return context.getSharedPreferences(getPrefsName(context, category), Context.MODE_PRIVATE);
    }

    /**
     * Saves the String data.
     *
     * @param context      current context
     * @param category     the storage classification of the preferences
     * @param key          key of sp
     * @param defaultValue value to store
     */
    public static void putString(Context context, String category, String key, String defaultValue) {
        if (null == context || TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            Logger2.error(StringTable.Lookup.get(6), StringTable.Lookup.get(7));
            return;
        }
        SharedPreferences preferences = getPreferences(context, category);
        if (null != preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, defaultValue);
            editor.commit();
        }
    }

    /**
     * Queries data of the String type.
     *
     * @param context      current context
     * @param category     the storage classification of the preferences
     * @param key          key of sp
     * @param defaultValue value returned when nothing can be read
     * @return the corresponding value of the key, or the default value
     */
    public static String getString(Context context, String category, String key, String defaultValue) {
        if (null == context || TextUtils.isEmpty(category) || TextUtils.isEmpty(key)) {
            Logger2.error(StringTable.Lookup.get(13), StringTable.Lookup.get(14));
            return defaultValue;
        }
        SharedPreferences preferences = getPreferences(context, category);
        return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
    }

    /**
     * Removes data indicated by the keys from SharedPreferences.
     *
     * @param context  current context
     * @param category the storage classification of the preferences
     * @param keys     keys to remove; an empty array clears all data
     */
    public static void removeKeys(Context context, String category, String... keys) {
        if (null == context || TextUtils.isEmpty(category)) {
            Logger2.error(StringTable.Lookup.get(8), StringTable.Lookup.get(10));
            return;
        }

        // An explicit null array is rejected; only an empty array clears everything.
        if (null == keys) {
            Logger2.error(StringTable.Lookup.get(8), StringTable.Lookup.get(9));
            return;
        }

        SharedPreferences preferences = getPreferences(context, category);
        if (null != preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            if (keys.length == 0) {
                // Clears all data.
                editor.clear();
                editor.commit();
            } else {
                for (String key : keys) {
                    // Missing keys are skipped. Each removal is committed on its own, so a failed
                    // commit partway leaves the earlier keys already removed.
                    if (preferences.contains(key)) {
                        editor.remove(key);
                        editor.commit();
                    }
                }
            }
        }
    }
}
