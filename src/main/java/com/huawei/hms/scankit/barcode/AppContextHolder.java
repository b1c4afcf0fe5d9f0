/*
 * Static shortcuts into the ScanConfig held by the CacheRegistry singleton. Every call fetches the
 * config again, so changes made elsewhere show at once.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;

/**
 * Static view of the app values kept in CacheRegistry's ScanConfig.
 */
public final class AppContextHolder {
    private AppContextHolder() {
    }

    public static Context getContext() {
        return CacheRegistry.getInstance().getConfig().getContext();
    }

    public static String getAppToken() {
        return CacheRegistry.getInstance().getConfig().getAppToken();
    }

    /** The app version recorded at init; requests carry it as their flags. */
    public static String getFlags() {
        return CacheRegistry.getInstance().getConfig().getAppVersion();
    }

    public static void setVersion(String version) {
        // Overwrites the value that getFlags later returns.
        CacheRegistry.getInstance().getConfig().setAppVersion(version);
    }

    /** The version stored before the current one, or null. */
    public static void setLastVersion(String version) {
        // initConfig sets this from the preference value it read before overwriting it.
        CacheRegistry.getInstance().getConfig().lastVersion = version;
    }

    public static String getAppId() {
        return CacheRegistry.getInstance().getConfig().getAppId();
    }
}
