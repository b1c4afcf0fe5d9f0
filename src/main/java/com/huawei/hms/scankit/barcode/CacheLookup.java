package com.huawei.hms.scankit.barcode;

/**
 * Reads the values cached for one app id and report type: the ScanOptions that the app id's
 * registered TypeRouter holds for the type, and the hint cached in the shared ScanConfig.
 */
public final class CacheLookup {
    private CacheLookup() {
    }

    private static ScanOptions options(String appId, String type) {
        TypeRouter router = CacheRegistry.getInstance().get(appId);
        return router == null || type == null ? null : router.getType(type);
    }

    /** The collector URL set for the type (ConfigBuilder.setConfig), or null. */
    public static String getUrl(String appId, String type) {
        ScanOptions options = options(appId, type);
        return options == null ? null : options.getOutputFormat();
    }

    /** The storage name set for the type, or null: it separates the preference files. */
    public static String getValue(String appId, String type) {
        ScanOptions options = options(appId, type);
        return options == null ? null : options.getStoragePath();
    }

    /** The hint already resolved and cached in ScanConfig, or null. */
    public static String getStoredValue(String appId, String type) {
        return CacheRegistry.getInstance().getConfig().getHint();
    }
}
