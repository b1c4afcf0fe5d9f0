/*
 * Six public fields that toJson writes into a JSONObject under fixed key names. mcc, mnc,
 * romVersion and networkType have setters, while osVersion and sdkVersion are assigned directly.
 */
package com.huawei.hms.scankit.barcode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system part of a cloud report: OS, SDK, ROM, operator codes and network type.
 */
public class SystemRecord implements JsonSerializable {
    public String osVersion;
    public String sdkVersion;
    public String mcc;
    public String mnc;
    public String romVersion;
    public String networkType;

    /**
     * org.json's put removes a key whose value is null, so fields that were never set are absent
     * from the JSON rather than present as null.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("osVersion", osVersion);
        json.put("sdkVersion", sdkVersion);
        json.put("mcc", mcc);
        json.put("mnc", mnc);
        json.put("romVersion", romVersion);
        json.put("networkType", networkType);
        return json;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
