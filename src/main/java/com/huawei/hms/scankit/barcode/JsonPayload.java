/*
 * Serialises one event record into a flat JSONObject from the event id, version, device model,
 * package name, app name and timestamp kept by JsonBase, plus a settable label. Two separate keys
 * carry the same table value, and every call builds a fresh object from the current field values.
 */
package com.huawei.hms.scankit.barcode;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload extends JsonBase {
    public String label = StringTable.Lookup.get(21583);

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonResult = new JSONObject();
        String firstKey = StringTable.Lookup.get(21584);
        String sharedValue = StringTable.Lookup.get(21585);
        jsonResult.put(firstKey, sharedValue);
        jsonResult.put(StringTable.Lookup.get(21586), sharedValue);
        jsonResult.put(StringTable.Lookup.get(21587), this.eventId);
        jsonResult.put(StringTable.Lookup.get(21588), this.version);
        jsonResult.put(StringTable.Lookup.get(21589), this.label);
        jsonResult.put(StringTable.Lookup.get(21590), this.deviceModel);
        jsonResult.put(StringTable.Lookup.get(21591), this.packageName);
        jsonResult.put(StringTable.Lookup.get(21592), this.appName);
        jsonResult.put(StringTable.Lookup.get(21593), this.timestamp);
        return jsonResult;
    }

    public void setLabel(String str) {
        this.label = str;
    }
}
