/*
 * Builds one analytics event from a batch of GRS responses and passes it to the analytics helper.
 * reportResults runs only when a context is given, the list is non-empty and reporting is enabled,
 * and it does all of its work on the helper's report executor. buildReportParams turns each
 * response into a map of fields: status or exception details, host, expiry values and timestamp.
 * The list passed in is modified on that executor thread, after reportResults has returned.
 */
package com.huawei.hms.framework.network.grs.core;

import android.content.Context;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;
import com.huawei.hms.framework.network.grs.core.params.ReportData;

import StringDecoder.StringLookup;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrsReporter {
    /**
     * Reports the responses on the report executor: the first successful or not-modified
     * response, or else the last one, is reported as the main entry and removed from the
     * list; the remaining ones are appended to {@code array}.
     */
    public static void reportResults(final ArrayList<GrsResponse> responseList, final long translateTime,
        final JSONArray array, final Context appContext) {
        if (appContext != null && responseList != null && responseList.size() > 0
            && HianalyticsHelper.getInstance().isEnableReport(appContext)) {
            // runs on the report executor
            HianalyticsHelper.getInstance().getReportExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    final ReportData rd = new ReportData();
                    rd.put(StringLookup.get(6707), translateTime);
                    // Scans in list order and stops at the first 200 or 304 response. When none is
                    // found, the loop falls through to the last item instead. For example,
                    // statuses [503, 200, 304] make 200 the main entry, while [503, 0] make 0 the
                    // main entry.
                    Iterator<GrsResponse> iterator = responseList.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            if (responseList.size() > 0) {
                                GrsResponse lastItem = responseList.get(responseList.size() - 1);
                                rd.put(buildReportParams(lastItem));
                                responseList.remove(lastItem);
                            }
                            break;
                        }
                        GrsResponse item = iterator.next();
                        if (item.isSuccess() || item.isNotModified()) {
                            rd.put(buildReportParams(item));
                            // The main entry is removed from the list so the loop below does not
                            // also add it to the array.
                            iterator.remove();
                            break;
                        }
                    }
                    // Whatever is left in the list, the non-chosen responses, becomes one JSON
                    // object each in the caller's array.
                    if (responseList.size() > 0) {
                        for (GrsResponse grsResponse : responseList) {
                            JSONObject jsonParams = new JSONObject(buildReportParams(grsResponse));
                            array.put(jsonParams);
                        }
                    }
                    // The length check also counts entries the caller's array held before this
                    // call, so those are sent as well.
                    if (array.length() > 0) {
                        String value = array.toString();
                        rd.put(StringLookup.get(6708), value);
                    }
                    Logger.d(StringLookup.get(6709), StringLookup.get(6710),
                        new JSONObject(rd.get()));
                    // report the event
                    HianalyticsHelper.getInstance().onEvent(rd.get(), StringLookup.get(6711));
                }
            });
        }
    }

    private static LinkedHashMap<String, String> buildReportParams(GrsResponse resp) {
        LinkedHashMapPack lhmPack = new LinkedHashMapPack();
        Exception exception = resp.getException();
        String secondKey = StringLookup.get(7180);
        String firstKey = StringLookup.get(7181);
        // Both branches fill the same two keys, so a failed request and an HTTP reply share one
        // report layout.
        if (exception != null) {
            lhmPack.put(firstKey, ExceptionCode.getErrorCodeFromException(exception));
            lhmPack.put(secondKey, exception.getClass().getSimpleName());
            lhmPack.put(StringLookup.get(7182), StringUtils.anonymizeMessage(exception.getMessage()));
        } else {
            lhmPack.put(firstKey, resp.getStatusCode());
            lhmPack.put(secondKey, resp.getErrorCode());
        }

        String hostKey = StringLookup.get(7183);
        // A null or malformed domain makes the URL constructor throw, so the host field is left
        // out and only a warning is logged.
        try {
            lhmPack.put(hostKey, new URL(resp.getDomain()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(StringLookup.get(7184), StringLookup.get(7185), e);
        }
        long expire = resp.getExpires();
        lhmPack.put(StringLookup.get(7186), expire);
        long maxAge = resp.getMaxAge();
        lhmPack.put(StringLookup.get(7187), maxAge);
        long times = resp.getTimestamp();
        lhmPack.put(StringLookup.get(7188), times);
        return lhmPack.getAll();
    }
}
