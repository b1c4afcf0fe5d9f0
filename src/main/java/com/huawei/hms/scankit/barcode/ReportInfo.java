/*
 * Carries one scan report's fields and converts them to and from JSON. The payload is itself JSON
 * text, which toJson nests as an object. toEncryptedJson adds an AES-encrypted copy of the payload
 * keyed by the device id. parseJson decrypts the stored payload in the same way.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfo implements JsonSerializable {
    public String appKey;
    public String errorMessage;
    public String extraInfo;
    public String payload;
    public String resultType;
    public String scanId;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringTable.Lookup.get(7100), this.scanId);
        json.put(StringTable.Lookup.get(7101), this.resultType);
        json.put(StringTable.Lookup.get(7102), this.appKey);
        json.put(StringTable.Lookup.get(7103), this.extraInfo);
        json.put(StringTable.Lookup.get(7104), this.errorMessage);
        // An empty or null payload makes the result null; any other payload must be valid JSON
        // object text, or new JSONObject throws JSONException.
        if (TextUtils.isEmpty(this.payload)) {
            return null;
        }
        json.put(StringTable.Lookup.get(7105), new JSONObject(this.payload));
        return json;
    }

    public String getScanId() {
        return this.scanId;
    }

    public String getResultType() {
        return this.resultType;
    }

    public JSONObject toEncryptedJson() throws JSONException {
        JSONObject json = toJson();
        String deviceId = DeviceIdProvider.getInstance().getDeviceId();
        // Under a separate key, adds the payload encrypted by a fresh AES cipher, with the device
        // id as the first argument, next to the plain nested payload from toJson.
        json.put(StringTable.Lookup.get(7112), CryptoManager.getInstance().createCipher(CryptoManager.Algorithm.AES).encrypt(deviceId, this.payload));
        return json;
    }

    public void setScanId(String str) {
        this.scanId = str;
    }

    public void setAppKey(String str) {
        this.appKey = str;
    }

    public void setPayload(String str) {
        this.payload = str;
    }

    public void setResultType(String str) {
        this.resultType = str;
    }

    public void parseJson(JSONObject json) {
        if (json != null) {
            this.appKey = json.optString(StringTable.Lookup.get(7106));
            // The stored payload is read and then replaced by its decryption with the same device
            // id; keys that are absent become empty strings through optString.
            this.payload = json.optString(StringTable.Lookup.get(7107));
            this.payload = CryptoManager.getInstance().createCipher(CryptoManager.Algorithm.AES).decrypt(DeviceIdProvider.getInstance().getDeviceId(), this.payload);
            this.scanId = json.optString(StringTable.Lookup.get(7108));
            this.resultType = json.optString(StringTable.Lookup.get(7109));
            this.extraInfo = json.optString(StringTable.Lookup.get(7110));
            this.errorMessage = json.optString(StringTable.Lookup.get(7111));
        }
    }

    public void setExtraInfo(String str) {
        this.extraInfo = str;
    }

    public void setErrorMessage(String str) {
        this.errorMessage = str;
    }
}
