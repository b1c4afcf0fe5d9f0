/*
 * Static helpers for report storage and event keys. buildName joins identifiers into one cache
 * name, nameOf maps a type number to its key, and adjustTimestamp hands out strictly increasing
 * timestamps per key from one shared map.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Names under which cached reports are kept.
 */
public final class FileNamer {
    private FileNamer() {
    }

    /** One name per app id, version and channel. */
    public static String buildName(String appId, String appVersion, String channel) {
        // Example: app id a, version 1 and channel c give a-1-c; a null part appears as the text
        // null.
        return appId + "-" + appVersion + "-" + channel;
    }

    /** The TypeRouter key of an event type (0 B, 1 A, 2 D, 3 C, as AppReporter picks); null for all. */
    public static String nameOf(int type) {
        switch (type) {
            case 0: return iaq.L.a(6874);
            case 1: return iaq.L.a(6875);
            case 2: return iaq.L.a(6877);
            case 3: return iaq.L.a(6876);
            default: return null;
        }
    }

    private static final java.util.Map<String, Long> LAST_TIMES = new java.util.HashMap<>();

    /** Keeps the timestamps given under one key strictly increasing. */
    public static synchronized long adjustTimestamp(String key, long timestamp) {
        Long last = LAST_TIMES.get(key);
        // Example: after 100 has been handed out, a new 100 or 90 becomes 101, while 150 is kept
        // as 150.
        long adjusted = last != null && timestamp <= last ? last + 1 : timestamp;
        LAST_TIMES.put(key, adjusted);
        return adjusted;
    }
}
