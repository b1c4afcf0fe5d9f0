/*
 * Queues analytics events in one static map shared by all instances. run turns the fields it was
 * given into a ReportInfo and appends it under its app id and type name, and take later removes
 * entries for sending. Both methods lock PENDING, so tasks running on different threads and a
 * concurrent take always see the map whole. An event stays queued until a take call for its app id
 * matches its type.
 */
package com.huawei.hms.scankit.barcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps one analytics event as a ReportInfo until a RequestTask sends the events of its app id
 * and type.
 */
public class EventTask implements Task {
    /** Pending events per app id, then per type name. */
    static final Map<String, Map<String, List<ReportInfo>>> PENDING = new HashMap<>();

    private final String eventKey;
    private final JSONObject content;
    private final String appId;
    private final String typeName;
    private final long timestamp;

    public EventTask(String eventKey, JSONObject content, String appId, String typeName, long timestamp) {
        this.eventKey = eventKey;
        this.content = content;
        this.appId = appId;
        this.typeName = typeName;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        ReportInfo info = new ReportInfo();
        info.setScanId(eventKey);
        info.setAppKey(appId);
        info.setResultType(typeName);
        // The timestamp is carried as decimal text in the extra-info field.
        info.setExtraInfo(String.valueOf(timestamp));
        // content is turned into text when the task runs, not when it is created, so changes made
        // to the JSONObject before then are included.
        info.setPayload(content.toString());
        synchronized (PENDING) {
            Map<String, List<ReportInfo>> byType = PENDING.get(appId);
            if (byType == null) {
                byType = new HashMap<>();
                PENDING.put(appId, byType);
            }
            List<ReportInfo> events = byType.get(typeName);
            if (events == null) {
                events = new ArrayList<>();
                byType.put(typeName, events);
            }
            events.add(info);
        }
    }

    /** Removes and returns the pending events of an app id: of one type, or of all (null). */
    static Map<String, List<ReportInfo>> take(String appId, String typeName) {
        synchronized (PENDING) {
            Map<String, List<ReportInfo>> byType = PENDING.get(appId);
            Map<String, List<ReportInfo>> taken = new HashMap<>();
            if (byType == null) {
                // An unknown app id gives an empty map, never null.
                return taken;
            }
            // The loop iterates over a copy of the keys because it removes entries, and removing
            // while iterating the live key set would throw ConcurrentModificationException.
            for (String type : new ArrayList<>(byType.keySet())) {
                if (typeName == null || typeName.equals(type)) {
                    // The type entries are removed, but the app id entry stays even when its inner
                    // map becomes empty.
                    taken.put(type, byType.remove(type));
                }
            }
            return taken;
        }
    }
}
