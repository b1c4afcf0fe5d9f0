/*
 * run takes the app's pending events from EventTask as a map from type name to events. It then
 * builds and sends one CloudReportTask per entry, one after another, on the thread running the
 * task.
 */
package com.huawei.hms.scankit.barcode;

import java.util.List;
import java.util.Map;

/**
 * Sends the pending events of one app id (one type name, or all when it is null) with
 * CloudReportTask, one upload per type.
 */
public class RequestTask implements Task {
    private final String appId;
    private final String typeName;
    private final String flags;

    public RequestTask(String appId, String typeName, String flags) {
        this.appId = appId;
        this.typeName = typeName;
        this.flags = flags;
    }

    @Override
    public void run() {
        for (Map.Entry<String, List<ReportInfo>> entry : EventTask.take(appId, typeName).entrySet()) {
            // The third argument is the flag value from AppContextHolder, read at send time; the
            // last is this task's own flags.
            new CloudReportTask(appId, entry.getKey(), AppContextHolder.getFlags(), entry.getValue(), flags).send();
        }
    }
}
