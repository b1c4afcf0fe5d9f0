/*
 * Forwards info, warn and error calls unchanged to the matching Logger2 methods, with no filtering
 * or formatting of its own.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Scan kit log calls under another name; they write through Logger2.
 */
public final class ScanLog {
    private ScanLog() {
    }

    public static void info(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void warn(String tag, String message) {
        Logger2.warn(tag, message);
    }

    public static void error(String tag, String message) {
        Logger2.error(tag, message);
    }
}
