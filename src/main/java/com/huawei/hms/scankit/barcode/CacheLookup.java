/*
 * Looks up values for each pair of app id and report type, and keeps the last report time for each
 * pair in memory for the life of the process. Every reader of ScanOptions goes through options, so
 * an app id with no router or a null type gives null or false rather than an exception.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Reads the values cached for one app id and report type: the ScanOptions that the app id's
 * registered TypeRouter holds for the type, and the hint cached in the shared ScanConfig.
 */
public final class CacheLookup {
    private CacheLookup() {
    }

    /**
     * Null when no router is registered for the app id or the type is null; otherwise whatever the
     * router holds for the type.
     */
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

    /** Reporting is on for the type when its options have it set (ConfigBuilder.setReportEnabled). */
    public static boolean isReportEnabled(String appId, String type) {
        ScanOptions options = options(appId, type);
        return options != null && options.getBeepEnabled();
    }

    /** A type in debug mode sends only in one device state. */
    public static boolean isRestricted(String appId, String type) {
        ScanOptions options = options(appId, type);
        return options != null && options.getDebugMode();
    }

    /**
     * The key is appId + "/" + type, so app id "a" and type "b" share the entry "a/b". The
     * ConcurrentHashMap lets threads read and write times at the same time.
     */
    private static final java.util.Map<String, Long> LAST_REPORT = new java.util.concurrent.ConcurrentHashMap<>();

    public static long getLastReportTime(String appId, String type) {
        Long time = LAST_REPORT.get(appId + "/" + type);
        // A pair that was never set reads as 0, as if nothing had been reported.
        return time == null ? 0L : time;
    }

    public static void setLastReportTime(String appId, String type, long time) {
        LAST_REPORT.put(appId + "/" + type, time);
    }

    /** The hint already resolved and cached in ScanConfig, or null. */
    public static String getStoredValue(String appId, String type) {
        return CacheRegistry.getInstance().getConfig().getHint();
    }
}
