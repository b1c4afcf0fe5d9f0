/*
 * Timer job that re-arms its buffer, so the next queued record schedules a new flush, then flushes
 * it; any exception is only logged.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.util.ScanLog;

import java.util.TimerTask;

class FlushTask extends TimerTask {
    final ScanStatsReporter.ReportBuffer owner;

    FlushTask(ScanStatsReporter.ReportBuffer reportBuffer) {
        this.owner = reportBuffer;
    }

    @Override
    public void run() {
        try {
            this.owner.scheduled = true;
            this.owner.flush();
        } catch (Exception e) {
            ScanLog.error(this.owner.tag, StringDecoder.StringLookup.decode(20567));
        }
    }
}
