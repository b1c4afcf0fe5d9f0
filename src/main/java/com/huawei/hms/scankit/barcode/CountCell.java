/*
 * Counts one scan type in an AtomicInteger, so increments from several threads all add up, and
 * keeps a link to its ScanTypeTally.
 */
package com.huawei.hms.scankit.barcode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A tally counter created for the first occurrence of a scan type, so it starts at 1.
 */
class CountCell extends AtomicInteger {
    final ScanStatsReporter.ReportBuffer.ScanTypeTally tally;

    CountCell(ScanStatsReporter.ReportBuffer.ScanTypeTally tally) {
        super(1);
        this.tally = tally;
    }
}
