/*
 * prepare writes level 3 into ReportSettings; any later setLevel call replaces that value.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Prepares analytics before EventReporter configures it: the same quiet log level that
 * AnalyticsManager.start sets.
 */
public final class ReportSetup {
    private ReportSetup() {
    }

    public static void prepare() {
        ReportSettings.setLevel(3);
    }
}
