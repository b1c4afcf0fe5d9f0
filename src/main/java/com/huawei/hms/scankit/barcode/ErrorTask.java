/*
 * Holds the events and identifiers of one report that was not sent and, when run, writes a warning
 * with the event count, app id, version and channel. A null event list counts as 0, and nothing is
 * retried or stored here.
 */
package com.huawei.hms.scankit.barcode;

import java.util.List;

/**
 * Runs after a cloud report could not be built or sent: logs which app's events stay behind (they
 * were cached before the send).
 */
public class ErrorTask implements Task {
    public final List<ReportInfo> events;
    public final String appId;
    public final String channel;
    public final String appVersion;

    public ErrorTask(List<ReportInfo> events, String appId, String channel, String appVersion) {
        this.events = events;
        this.appId = appId;
        this.channel = channel;
        this.appVersion = appVersion;
    }

    @Override
    public void run() {
        Logger2.warn("ErrorTask", "report not sent: %d events of %s %s %s",
                events == null ? 0 : events.size(), appId, appVersion, channel);
    }
}
