/*
 * One process-wide level held in a volatile field; it starts at 4, and ReportSetup.prepare sets it
 * to 3.
 */
package com.huawei.hms.scankit.barcode;

/**
 * The analytics log level: messages below it are not written by the analytics tasks.
 */
public final class ReportSettings {
    public static volatile int level = 4;

    private ReportSettings() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }
}
