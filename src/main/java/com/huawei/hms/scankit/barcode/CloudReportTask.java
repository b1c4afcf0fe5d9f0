/*
 * Turns a batch of ReportInfo events for one app id, app version and channel into a queued upload
 * job. send first picks a target URL from a cached template. Unless the app id matches one of two
 * lookup values, it writes the encrypted event array to shared preferences. It then asks
 * ReportFactory for a JsonRequest. A null request hands the events to an ErrorTask on the config
 * executor. Otherwise the request is serialized to JSON, passed through IoUtils.deflate, and the
 * bytes and URL go to a ReportTask on the default executor.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import strings.StringLookup;

public class CloudReportTask {

    public String appId;

    public String appVersion;

    public String sdkVersion;

    public List<ReportInfo> events;

    public String channel;

    public CloudReportTask(String appId, String appVersion, String sdkVersion, List<ReportInfo> events, String channel) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.events = events;
        this.channel = channel;
    }

    /**
     * Starts from the lookup default 5650 and keeps it if CacheLookup has no URL for this app id
     * and version, or if the version matches none of the three lookup keys; otherwise it takes
     * that key's template and puts the cached URL in place of the placeholder token.
     */
    private String resolveTemplate(String appId, String appVersion) {
        String url = CacheLookup.getUrl(appId, appVersion);
        String res = StringLookup.get(5650);
        if(TextUtils.isEmpty(url)) {
            Logger2.logFormat(StringLookup.get(5651), StringLookup.get(5652),
                    appId, appVersion);
        } else if (StringLookup.get(5653).equals(appVersion)) {
            // String.replace swaps every occurrence of the token, so a template holding the token
            // twice gets the URL twice.
            res = StringLookup.get(5655).replace(StringLookup.get(5654),url);
        } else if (StringLookup.get(5656).equals(appVersion)) {
            res = StringLookup.get(5657).replace(StringLookup.get(5654),url);
        } else if(StringLookup.get(5658).equals(appVersion)) {
            res = StringLookup.get(5659).replace(StringLookup.get(5654),url);
        }
        return res;
    }

    private JSONArray buildEventArray() {
        JSONArray dataArray = new JSONArray();
        JSONObject tempObj;
        // An event whose toEncryptedJson throws is logged and skipped, so the array can hold fewer
        // entries than events.
        for (ReportInfo reportInfo : events) {
            try {
                tempObj = reportInfo.toEncryptedJson();
            } catch (JSONException e) {
                Logger2.logInfo(StringLookup.get(5665),
                        StringLookup.get(5666));
                continue;
            }
            dataArray.put(tempObj);
        }
        return dataArray;
    }

    private void saveToCache() {
        Context context = AppContextHolder.getContext();
        // 5242880 (5 × 1024 × 1024) is the size limit passed to PermissionUtil; once the
        // shared-preferences store is over it, nothing is written for this batch.
        int mostMemory = 5242880;
        boolean isBigFile = PermissionUtil.isFileTooLarge(context, StringLookup.get(5667), mostMemory);
        if (isBigFile) {
            Logger2.logInfo(StringLookup.get(5668),
                    StringLookup.get(5669));
            return;
        }

        JSONArray dataArray = buildEventArray();

        // The entry key is built from appId, appVersion and channel, so batches with the same
        // three values use the same key.
        String fileName = FileNamer.buildName(appId, appVersion, channel);
        Logger2.logInfo(StringLookup.get(5668),
                StringLookup.get(5670)+ fileName);
        SharedPrefsHelper.putString(AppContextHolder.getContext(), StringLookup.get(5667),
                fileName, dataArray.toString());
    }

    private JsonRequest createRequest() {
        return ReportFactory.createReport(events, appId, appVersion, channel, sdkVersion);
    }

    /**
     * An empty array stands for failure: send returns on it when the request yields no JSON object
     * or when encoding throws.
     */
    private byte[] toBytes(JsonRequest request) {
        try {
            JSONObject obj = request.toJson();
            if (null == obj){
                Logger2.logError(StringLookup.get(5660),
                        StringLookup.get(5661));
                return new byte[0];
            }
            String jsonStr = obj.toString();
            return IoUtils.deflate(jsonStr.getBytes(StringLookup.get(5662)));
        } catch (JSONException e) {
            String eGetMsg = StringLookup.get(5664);
            Logger2.logError(StringLookup.get(5660), eGetMsg);
        } catch (UnsupportedEncodingException e) {
            Logger2.logError(StringLookup.get(5660),
                    StringLookup.get(5663));
        }
        return new byte[0];
    }

    public void send() {
        String url = resolveTemplate(appId,appVersion);
        // An empty URL ends the send, except for the one app version that the lookup value 5672
        // exempts; that version continues with an empty URL.
        if (TextUtils.isEmpty(url) &&
                !StringLookup.get(5672).equals(appVersion)) {
            String messageGetCloudReportTte = StringLookup.get(5673);
            Logger2.logError(StringLookup.get(5671), messageGetCloudReportTte);
            return;
        }
        // The cache write happens before the request is built, so events are stored even when the
        // request or its encoding fails later.
        if (!StringLookup.get(5674).equals(appId)
        && !StringLookup.get(5675).equals(appId)) {
            saveToCache();
        }
        JsonRequest req = createRequest();
        // A null request means nothing is uploaded here; the events, app id, channel and version
        // are handed to ErrorTask instead.
        if (req == null) {
            ErrorTask errorTask = new ErrorTask(
                    events, appId, channel, appVersion);
            TaskExecutor.configExecutor.execute(errorTask);
            return;
        }
        byte[] content = toBytes(req);
        if (content.length == 0) {
            Logger2.logError(StringLookup.get(5671),
                    StringLookup.get(5676));
            return;
        }
        ReportTask reportTask = new ReportTask(content, url,
                appId, appVersion, channel,
                events);
        TaskExecutor.defaultExecutor.execute(reportTask);
    }


}
