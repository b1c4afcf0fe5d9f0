/*
 * SimpleDateFormat built from the caller's pattern, fixed to a time zone taken from the string
 * table, and linked to its reporter.
 */
package com.huawei.hms.scankit.barcode;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class ReportDateFormat extends SimpleDateFormat {
    final ScanStatsReporter reporter;

    ReportDateFormat(ScanStatsReporter scanStatsReporter, String str) {
        super(str);
        this.reporter = scanStatsReporter;
        setTimeZone(TimeZone.getTimeZone(StringTable.Lookup.get(18460)));
    }
}
