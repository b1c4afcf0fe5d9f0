/*
 * Date formatter using the given pattern, with its time zone looked up from the string table; it
 * keeps the owning reporter.
 */
package com.huawei.hms.scankit.barcode;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class ReportTimeFormat extends SimpleDateFormat {
    final ScanStatsReporter reporter;

    ReportTimeFormat(ScanStatsReporter scanStatsReporter, String str) {
        super(str);
        this.reporter = scanStatsReporter;
        setTimeZone(TimeZone.getTimeZone(StringTable.Lookup.get(16744)));
    }
}
