package com.huawei.hms.framework.network.grs.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsDataParser;
import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.cache.ConfigStore;
import com.huawei.hms.framework.network.grs.core.params.RequestParams;
import com.huawei.hms.framework.network.grs.g.JsonArrayMerger;
import com.huawei.hms.framework.network.grs.support.ExpireChecker;

import StringDecoder.StringLookup;

import java.util.Map;

import org.json.JSONException;

/**
 * Resolves the endpoint URL for a single GRS service by checking
 * cache, then optionally querying the GRS server.
 */
public class ServiceUrlResolver {
    /**
     * Android context for cache access.
     */
    private final Context context;

    /**
     * Base information passed with the request.
     */
    private final GrsBaseInfo grsBaseInfo;

    /**
     * Cache manager holding the primary and secondary stores.
     */
    private final CacheManager configCache;

    /**
     * Creates a resolver with the given dependencies.
     */
    public ServiceUrlResolver(Context context, CacheManager configCache, GrsBaseInfo grsBaseInfo) {
        this.context = context;
        this.grsBaseInfo = grsBaseInfo;
        this.configCache = configCache;
    }

    /**
     * Returns the endpoint URL, reading from cache if valid or
     * querying the GRS server if needed. When {@code isSynchronous}
     * is true, the server request blocks and the URL from its response
     * is returned; when false, the request is only started and the
     * cached URL is returned. If the synchronous request gives no
     * response, the cached URL is returned.
     *
     * @param isSynchronous whether to block until a server response
     *            arrives
     * @return the resolved URL, or {@code null} if unavailable
     */
    public String resolveUrl(boolean isSynchronous) {
        // Try to get URL from cache first
        String cacheKey = StringLookup.get(7373);
        String defaultValue = StringLookup.get(7374);
        String jsonStr = configCache.getPrimaryCache().getString(cacheKey, defaultValue);
        String serviceName = StringLookup.get(7375);
        Map<String, String> obtainUrlMap = GrsDataParser.toMap(jsonStr, serviceName);
        String urlKey = StringLookup.get(7376);
        String obtainUrlStr = obtainUrlMap.get(urlKey);
        String message = StringLookup.get(7377) + obtainUrlStr;
        String tag = StringLookup.get(7378);
        Logger.i(tag, message);

        // Get URL expired time from cache
        String urlExpiredStr = configCache.getPrimaryCache().getString(StringLookup.get(7379), StringLookup.get(7380));
        // The expiry string is parsed only when it is non-empty and matches the pattern. In every
        // other case the expiry time stays 0.
        boolean isVailUrl = !TextUtils.isEmpty(urlExpiredStr) && urlExpiredStr.matches(StringLookup.get(7381));
        long urlExpiredTime = 0;
        try {
            // A value that matches the pattern can still be too large for a long. In that case the
            // catch below leaves the expiry at 0.
            urlExpiredTime = isVailUrl ? Long.parseLong(urlExpiredStr) : 0;
        } catch (NumberFormatException e) {
            Logger.w(tag, StringLookup.get(7382), e);
        }

        // Check if the URL is expired or invalid
        if (TextUtils.isEmpty(obtainUrlStr) || ExpireChecker.isExpired(urlExpiredTime)) {
            // URL from cache is invalid, need to request from server
            // Create request parameters for the service
            RequestParams requestParams = new RequestParams(grsBaseInfo, context);
            requestParams.addService(serviceName);

            // Try to get existing service cache from secondary store
            ConfigStore cacheStore = configCache.getSecondaryCache();
            // Without a secondary store nothing is merged, and the query receives a null store.
            if (cacheStore != null) {
                String servicesKey = StringLookup.get(7383);
                String serviceCache = cacheStore.getString(servicesKey, defaultValue);
                // This stays empty when the merge throws, so the stored services entry is left
                // unchanged rather than being overwritten with an empty value.
                String mergedService = "";
                try {
                    // Merge the cached services with the new request parameters
                    mergedService = JsonArrayMerger.merge(serviceCache, requestParams.toJsonString());
                } catch (JSONException e) {
                    Logger.w(tag, StringLookup.get(7384), StringUtils.anonymizeMessage(e.getMessage()));
                }
                if (!TextUtils.isEmpty(mergedService)) {
                    cacheStore.putString(servicesKey, mergedService);
                }
            }

            // Get server response and extract url
            if (isSynchronous) {
                // Synchronous server request
                GrsResponse grsResponse = configCache.getRequestDispatcher().query(requestParams, serviceName, cacheStore, -1);
                // When the synchronous query returns null, the URL from the cache is kept, even if
                // it was empty.
                if (grsResponse != null) {
                    Map<String, String> map;
                    map = GrsDataParser.toMap(grsResponse.getExtraJson(), serviceName);
                    obtainUrlStr = map.get(urlKey);
                }
                Logger.i(tag, StringLookup.get(7385) + obtainUrlStr);
            } else {
                // Asynchronous server request
                Logger.i(tag, StringLookup.get(7386));
                // The asynchronous request passes no callback. Only the request manager and the
                // store see its result, and this call returns the URL from the cache.
                configCache.getRequestDispatcher().queryAsync(requestParams, null, StringLookup.get(7387), cacheStore, -1);
            }
        }
        // This is null when the cached map has no entry for the URL key and the server gave
        // nothing better.
        return obtainUrlStr;
    }
}
