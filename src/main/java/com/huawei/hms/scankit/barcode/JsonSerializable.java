/*
 * Each part of a report builds its own JSONObject, and toJson may throw JSONException while doing
 * so.
 */
package com.huawei.hms.scankit.barcode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of a cloud report that writes itself as a JSON object.
 */
public interface JsonSerializable {
    JSONObject toJson() throws JSONException;
}
