/*
 * A single volatile GrsClient is replaced by each grsSdkInit call; synGetGrsUrl copies it into a
 * local first, so a concurrent re-init cannot change it between the null check and the call.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

/**
 * The process-wide route client: set up once with the query's countries, then asked for URLs.
 */
public class GrsApi {
    private static volatile GrsClient client;

    public static void grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        client = new GrsClient(context, baseInfo);
    }

    /**
     * The URL of the service for the key, or null before grsSdkInit or when none is known.
     */
    public static String synGetGrsUrl(String serviceName, String key) {
        GrsClient current = client;
        return current == null ? null : current.synGetGrsUrl(serviceName, key);
    }
}
