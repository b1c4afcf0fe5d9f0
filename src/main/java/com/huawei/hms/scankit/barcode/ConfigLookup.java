/*
 * Answers token questions from process-wide state: the token cached in AppContextHolder and the
 * enabled flag of the shared ScanConfig.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Reads the app token cached in ScanConfig and whether a default token may be made for it.
 */
public final class ConfigLookup {
    private ConfigLookup() {
    }

    public static String getCachedValue(String appId, String type) {
        return AppContextHolder.getAppToken();
    }

    public static boolean isEnabled(String appId, String type) {
        return CacheRegistry.getInstance().getConfig().enabled;
    }
}
