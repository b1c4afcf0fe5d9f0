/*
 * Turns a route answer JSON into a flat key-to-URL map for one named service, using the org.json
 * parser. A parse failure is logged and the method returns whatever entries were read so far, so
 * callers never see an exception.
 */
package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.common.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one service's entries out of a route answer: {service: {key: url, ...}, ...}.
 */
public class GrsDataParser {
    /**
     * The service's key-to-URL map; empty, never null, when the JSON or the service is missing.
     */
    public static Map<String, String> toMap(String json, String serviceName) {
        Map<String, String> map = new HashMap<>(16);
        if (json == null || serviceName == null) {
            return map;
        }
        try {
            // optJSONObject returns null for a missing service or a value that is not an object,
            // which leaves the map empty instead of throwing.
            JSONObject service = new JSONObject(json).optJSONObject(serviceName);
            if (service != null) {
                for (Iterator<String> it = service.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // A JSONException here stops the loop, but the entries already put stay in the
                    // returned map.
                    map.put(key, service.getString(key));
                }
            }
        } catch (JSONException e) {
            Logger.w("GrsDataParser", "bad route JSON", e);
        }
        return map;
    }
}
