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

    public static String getAppId() {
        return CacheRegistry.getInstance().getConfig().getAppId();
    }
}
