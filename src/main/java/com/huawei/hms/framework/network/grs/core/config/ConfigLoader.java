/*
 * Loads a GrsConfig from a JSON asset once and keeps it in a static field for every later call.
 * The asset name is a brand value from GrsApp plus a looked-up suffix, and the text is read
 * through AssetReader. A nested JSON object then supplies a string list, a base URL and an int
 * timeout. The synchronized method and the lock object both serialize callers, so the first parse
 * that creates the config decides what every later caller gets.
 */
package com.huawei.hms.framework.network.grs.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.core.params.GrsConfig;
import com.huawei.hms.framework.network.grs.support.AssetReader;

import StringDecoder.StringLookup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * load config data
 *
 */
public class ConfigLoader {

    private static final String TAG = null;

    /**
     * Guards the check-then-fill of cachedConfig so two callers cannot both read and parse the
     * asset.
     */
    private static final Object lock;

    /**
     * Stays null until a parse reaches the GrsConfig creation. Once set, it is returned without
     * touching assets again, whatever context is passed.
     */
    private static GrsConfig cachedConfig;

    static {
        // Registers this class with StringLookup before any decode call in this class runs.
        StringLookup.init(ConfigLoader.class, 447);
        lock = new Object();
    }

    public static synchronized GrsConfig loadConfig(Context context) {
        synchronized (lock) {
            if (cachedConfig != null) {
                return cachedConfig;
            }
            String brandPkg = GrsApp.getInstance().getBrand(StringLookup.decode(5280));
            String fileName = brandPkg + StringLookup.decode(5281);
            String content = AssetReader.readAssetFile(fileName, context);
            // Empty content returns null without caching anything, so the next call reads the
            // asset again.
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            try {
                // getJSONObject and getJSONArray throw JSONException when a key is missing, and
                // the catch below handles it.
                JSONObject jsonObject = new JSONObject(content).getJSONObject(StringLookup.decode(5282));
                JSONArray array = jsonObject.getJSONArray(StringLookup.decode(5283));
                // Stays null when the array is absent of elements, so the config gets null rather than
                // an empty list.
                List<String> entries = null;
                if (array != null && array.length() > 0) {
                    entries = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is stored through toString, so numeric entries become their
                        // text form.
                        entries.add(array.get(i).toString());
                    }
                }

                // The config is published to the static field before its base URL and timeout are
                // read.
                cachedConfig = new GrsConfig();
                cachedConfig.setServerList(entries);
                String stringValue = jsonObject.getString(StringLookup.decode(5284));
                cachedConfig.setBaseUrl(stringValue);
                int intValue = jsonObject.getInt(StringLookup.decode(5285));
                cachedConfig.setTimeout(intValue);
            } catch (JSONException e) {
                Logger.w(TAG, StringLookup.decode(5286), StringUtils.anonymizeMessage(e.getMessage()));
            }
            return cachedConfig;
        }
    }
}
