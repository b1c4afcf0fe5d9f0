/*
 * Combines two JSON objects, each holding a string array under one lookup key, into a single
 * object whose array is the union of both. Identical inputs short-circuit without parsing;
 * otherwise each non-empty input is parsed and its items are gathered in a set.
 */
package com.huawei.hms.framework.network.grs.g;

import android.text.TextUtils;

import strings.StringLookup;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayMerger {
    /**
     * Example: {key:[a,b]} and {key:[b,c]} give {key:[a,b,c]} in set order; two equal strings
     * return the first as it is, even if it is not valid JSON.
     */
    public static String merge(String first, String second) throws JSONException {
        // Equal inputs are returned as they are, without parsing. A null first argument throws.
        return !first.equals(second) ? mergeArrays(first, second) : first;
    }

    /**
     * Merges the arrays stored under one key in both objects, dropping duplicates. The output
     * order follows the HashSet, not the input order. Empty inputs are skipped, a missing key
     * throws JSONException, and if no items are found a fixed string is returned.
     */
    private static String mergeArrays(String first, String second) throws JSONException {
        // Raw HashSet: items go in as strings and are cast back when read out.
        HashSet hashSet = new HashSet();
        String key = StringLookup.get(7063);
        if (!TextUtils.isEmpty(first)) {
            // getJSONArray throws when the key is missing or its value is not an array, and the
            // exception propagates to the caller.
            JSONArray firstArray = new JSONObject(first).getJSONArray(key);
            for (int i = 0; i < firstArray.length(); i++) {
                hashSet.add(firstArray.getString(i));
            }
        }
        if (!TextUtils.isEmpty(second)) {
            JSONArray secondArray = new JSONObject(second).getJSONArray(key);
            for (int i = 0; i < secondArray.length(); i++) {
                hashSet.add(secondArray.getString(i));
            }
        }
        if (hashSet.isEmpty()) {
            // Reached when both inputs are empty or all the arrays they hold are empty.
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
