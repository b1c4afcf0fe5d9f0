/*
 * One static entry point that passes tag and message, unchanged, to the barcode ScanLog's warn
 * call.
 */
package com.huawei.hms.scankit.util;

/**
 * Logs a collection failure as a warning through ScanLog.
 */
public final class ScanLogger {
    private ScanLogger() {
    }

    public static void log(String tag, String message) {
        com.huawei.hms.scankit.barcode.ScanLog.warn(tag, message);
    }
}
