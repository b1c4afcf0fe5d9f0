package com.huawei.hms.framework.network.grs.g;

import android.text.TextUtils;

import strings.StringLookup;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class h {
    public static String a(String str, String str2) throws JSONException {
        // Equal inputs are returned as they are, without parsing. A null first argument throws.
        return !str.equals(str2) ? b(str, str2) : str;
    }

    /**
     * Merges the arrays stored under one key in both objects, dropping duplicates. The output
     * order follows the HashSet, not the input order. Empty inputs are skipped, a missing key
     * throws JSONException, and if no items are found a fixed string is returned.
     */
    private static String b(String str, String str2) throws JSONException {
        HashSet hashSet = new HashSet();
        String key = StringLookup.get(7063);
        if (!TextUtils.isEmpty(str)) {
            JSONArray firstArray = new JSONObject(str).getJSONArray(key);
            for (int i = 0; i < firstArray.length(); i++) {
                hashSet.add(firstArray.getString(i));
            }
        }
        if (!TextUtils.isEmpty(str2)) {
            JSONArray secondArray = new JSONObject(str2).getJSONArray(key);
            for (int i2 = 0; i2 < secondArray.length(); i2++) {
                hashSet.add(secondArray.getString(i2));
            }
        }
        if (hashSet.isEmpty()) {
            return StringLookup.get(7064);
        }
        JSONObject result = new JSONObject();
        JSONArray mergedArray = new JSONArray();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            mergedArray.put((String) it.next());
        }
        result.put(key, mergedArray);
        return result.toString();
    }
}
