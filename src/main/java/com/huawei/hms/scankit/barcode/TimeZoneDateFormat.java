/*
 * SimpleDateFormat that uses the pattern str in one fixed time zone and keeps the ScanReport
 * passed in.
 */
package com.huawei.hms.scankit.barcode;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class TimeZoneDateFormat extends SimpleDateFormat {
    final ScanReport owner;

    TimeZoneDateFormat(ScanReport scanReport, String str) {
        super(str);
        owner = scanReport;
        setTimeZone(TimeZone.getTimeZone(iaq.L.a(8073)));
    }
}
