package com.huawei.hms.scankit.barcode;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that forwards analytics events to AnalyticsDispatcher once init has supplied a context.
 */
public final class AnalyticsReporter {
    public Context context;

    public static AnalyticsReporter instance;

    public final Object lock = new Object();

    public static AnalyticsReporter getInstance() {
        // Creation is synchronized in createInstance, which rechecks so only one instance is
        // built.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static synchronized void createInstance() {
        if (instance != null) {
            return;
        }
        instance = new AnalyticsReporter();
    }

    /**
     * analytics init.
     * @param context context
     */
    public void init(Context context) {
        synchronized (lock) {
            // Only the first context is kept; AnalyticsDispatcher is initialized inside the lock, so it
            // runs exactly once.
            if (this.context != null) {
                return;
            }

            this.context = context;
            AnalyticsDispatcher.getInstance().init(context);
        }
    }

    /**
     * Reporting events.
     *
     * @param custom passed on to the event reporter
     * @param eventCode Event code
     */
    public void reportEvent(String custom, int eventCode) {
        AnalyticsDispatcher.getInstance().reportWithType(custom, eventCode);
    }

    /**
     * Encapsulate the map into a JSONObject and report it.
     *
     * @param custom passed on to the event reporter
     * @param eventCode Event code
     * @param traceId Unique event identifier
     * @param bundle bundle
     */
    public void reportEventWithParams(String custom, int eventCode, String traceId, LinkedHashMap<String, String>
        bundle) {
        // A null bundle is sent as an empty JSON object.
        JSONObject jsonObject = toJson(bundle);
        AnalyticsDispatcher.getInstance().enqueueEvent(custom, eventCode, traceId, jsonObject);
    }

    /**
     * Map the entries to a json object.
     *
     * @param linkedHashMap passed bundle
     * @return if params is null, return empty JSONObject
     */
    private JSONObject toJson(Map<String, String> linkedHashMap) {
        // A null map yields an empty object.
        JSONObject jsonObject = new JSONObject();

        if (linkedHashMap != null) {
            // If one entry fails to be added, the loop stops there; entries added before it stay
            // in the result.
            try {
                for (Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                Logger2.error(StringTable.Lookup.get(22999), StringTable.Lookup.get(23000));
            }
        }
        return jsonObject;
    }
}
