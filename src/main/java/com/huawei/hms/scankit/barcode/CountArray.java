/*
 * Maps int keys to AtomicInteger counters in an Android SparseArray, keeping a link to the
 * ScanTypeTally that owns them.
 */
package com.huawei.hms.scankit.barcode;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per scan type counters of one session tally.
 */
class CountArray extends SparseArray<AtomicInteger> {
    final ScanStatsReporter.ReportBuffer.ScanTypeTally tally;

    CountArray(ScanStatsReporter.ReportBuffer.ScanTypeTally tally) {
        this.tally = tally;
    }
}
