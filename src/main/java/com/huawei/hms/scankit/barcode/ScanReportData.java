/*
 * putAll copies the infoMap entries at construction, so later puts to either map do not show up in
 * the other.
 */
package com.huawei.hms.scankit.barcode;

import java.util.LinkedHashMap;

/**
 * One scan report's fields: the collected app and device fields first, then the caller's.
 */
class ScanReportData extends LinkedHashMap<String, String> {
    ScanReportData(ScanReport report) {
        putAll(report.infoMap);
    }
}
