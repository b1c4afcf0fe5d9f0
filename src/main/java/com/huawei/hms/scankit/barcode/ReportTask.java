/*
 * Sends one report body with headers built from the app id, SDK version and package name. On any
 * response code other than 200, it hands the event list to an ErrorTask on the config executor.
 * The body is cloned in the constructor, so later changes to the caller's array don't change what
 * is sent.
 */
package com.huawei.hms.scankit.barcode;

import java.util.List;
import java.util.Map;

public class ReportTask implements Task {
    public byte[] body;
    public String url;
    public String appId;
    public String sdkVersion;
    public String packageName;
    public List<ReportInfo> events;

    public ReportTask(byte[] reportInfo, String url, String appId,
                      String sdkVersion, String packageName, List<ReportInfo> events) {
        this.body = reportInfo.clone();
        this.url = url;
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.packageName = packageName;
        this.events = events;

    }

    private Map<String, String> getParams() {
        return ReportFactory.createHeaderMap(appId, sdkVersion, packageName);
    }

    private void scheduleRetry() {
        ErrorTask task = new ErrorTask(events, appId, packageName, sdkVersion);
        TaskExecutor.configExecutor.execute(task);
    }

    @Override
    public void run() {
        Logger2.info(StringTable.Lookup.get(9047), StringTable.Lookup.get(9046));
        Map<String, String> headers = getParams();
        int code = HttpClientUtil.request(url, body, headers, StringTable.Lookup.get(9048)).getCode();

        // Only an exact 200 counts as success; every other code, including other 2xx codes,
        // schedules the retry task.
        if (code != 200) {
            scheduleRetry();
        } else {
            Logger2.debug(StringTable.Lookup.get(9047),
                    StringBuilderFactory.create(StringTable.Lookup.get(9049)).append(packageName).toString(),
                    sdkVersion, appId, code);
        }
    }
}
