/*
 * Forwarding layer: info and error pass tag and message unchanged to the barcode package's
 * ScanLog, with no filtering or formatting here.
 */
package com.huawei.hms.scankit.util;

/**
 * Scan kit log calls under the util package name; they write through the barcode ScanLog.
 */
public final class ScanLog {
    private ScanLog() {
    }

    public static void info(String tag, String message) {
        com.huawei.hms.scankit.barcode.ScanLog.info(tag, message);
    }

    public static void error(String tag, String message) {
        com.huawei.hms.scankit.barcode.ScanLog.error(tag, message);
    }
}
