/*
 * Keeps route answers in a preferences-backed store under a query key, with a sibling key holding
 * the expiry time in epoch milliseconds as a decimal string. cacheResponse writes both entries and
 * getCachedJson reads them back, treating a missing or unparsable time as expired. The manager and
 * its dispatcher point at each other: the constructor hands itself to the dispatcher so that
 * request tasks can reach this cache.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.core.GrsResponse;
import com.huawei.hms.framework.network.grs.core.params.RequestParams;
import com.huawei.hms.framework.network.grs.g.GrsRequestDispatcher;

/**
 * Holds the route cache (answers per query key), the services store, and the request dispatcher
 * that fills the cache.
 */
public class CacheManager {
    /**
     * Appended to a query key to form the key of its expiry time, e.g. "abc" becomes "abc_time".
     */
    private static final String TIME_SUFFIX = "_time";

    private final ConfigStore primaryCache;
    private final ConfigStore secondaryCache;
    private final GrsRequestDispatcher requestDispatcher = new GrsRequestDispatcher();

    public CacheManager(ConfigStore primaryCache, ConfigStore secondaryCache) {
        this.primaryCache = primaryCache;
        this.secondaryCache = secondaryCache;
        // Runs after the dispatcher field initializer, so the dispatcher already exists and can be
        // given this manager for its request tasks.
        requestDispatcher.setCacheManager(this);
    }

    public ConfigStore getPrimaryCache() {
        return primaryCache;
    }

    public ConfigStore getSecondaryCache() {
        return secondaryCache;
    }

    public GrsRequestDispatcher getRequestDispatcher() {
        return requestDispatcher;
    }

    /**
     * The cached answer of a query key, or null when there is none or it has expired.
     */
    public String getCachedJson(String paramsKey) {
        String json = primaryCache.getString(paramsKey, null);
        long expireTime;
        try {
            // A missing time defaults to "0" and an unparsable one falls to 0, so either makes the
            // answer count as expired.
            expireTime = Long.parseLong(primaryCache.getString(paramsKey + TIME_SUFFIX, "0"));
        } catch (NumberFormatException e) {
            expireTime = 0;
        }
        // Example: with expiry 1000, a clock of 1001 returns null, while a clock of exactly 1000
        // still returns the answer because the test is strictly greater.
        return json == null || System.currentTimeMillis() > expireTime ? null : json;
    }

    /**
     * Keeps a 200 answer with its expiry time; a 304 keeps the answer held and renews its time.
     */
    public void cacheResponse(GrsBaseInfo baseInfo, GrsResponse response, Context context, RequestParams requestParams) {
        String paramsKey = baseInfo.getGrsParasKey(true, true, context);
        // For any response that is not a success, the stored answer is left untouched.
        if (response.isSuccess()) {
            primaryCache.putString(paramsKey, response.getExtraJson());
        }
        // The time is written for every response, so it must be text that Long.parseLong accepts,
        // or the answer will read as expired.
        primaryCache.putString(paramsKey + TIME_SUFFIX, response.getExpireTime());
    }
}
