package com.huawei.hms.scankit.barcode;

/**
 * Names under which cached reports are kept.
 */
public final class FileNamer {
    private FileNamer() {
    }

    /** One name per app id, version and channel. */
    public static String buildName(String appId, String appVersion, String channel) {
        return appId + "-" + appVersion + "-" + channel;
    }
}
