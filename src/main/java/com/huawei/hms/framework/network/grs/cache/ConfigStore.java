/*
 * Thin wrapper over a private SharedPreferences file, used for the route cache and for request
 * bodies; writes are asynchronous through apply().
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store of the route service, kept in the app's shared preferences.
 */
public class ConfigStore {
    private final SharedPreferences prefs;

    public ConfigStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }
}
