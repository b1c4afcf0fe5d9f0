/*
 * Looks up a service URL in three steps. It first reads the route answer cached under the query's
 * key, then asks the cache's request dispatcher to query when none is cached, and finally falls
 * back to the local route config. The constructor builds the CacheManager over two ConfigStores
 * and loads the ServiceRegistry, so getLocalUrl's registry lookup always comes after that load.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.cache.ConfigStore;
import com.huawei.hms.framework.network.grs.core.params.RequestParams;
import com.huawei.hms.framework.network.grs.local.model.DomainConfig;
import com.huawei.hms.framework.network.grs.local.model.LocalConfigInfo;
import com.huawei.hms.framework.network.grs.local.model.ServerConfig;
import com.huawei.hms.framework.network.grs.parser.ServiceRegistry;

import java.util.Map;

/**
 * Looks up a service's URL for a key: from the cached route answer while it is valid, else from
 * the route servers, else from the app's local route config for the service country.
 */
public class GrsClient {
    private final Context context;
    private final GrsBaseInfo baseInfo;
    private final CacheManager cacheManager;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        // The application context is kept when there is one, so the client holds no shorter-lived
        // context; otherwise the given one is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.baseInfo = baseInfo;
        cacheManager = new CacheManager(new ConfigStore(this.context, "grs_cache"),
            new ConfigStore(this.context, "grs_services"));
        ServiceRegistry.load(this.context);
    }

    public String synGetGrsUrl(String serviceName, String key) {
        // The key always includes the registration and issue countries, so one baseInfo maps to
        // one cache entry.
        String paramsKey = baseInfo.getGrsParasKey(true, true, context);
        String json = cacheManager.getCachedJson(paramsKey);
        if (json == null) {
            RequestParams requestParams = new RequestParams(baseInfo, context);
            requestParams.addService(serviceName);
            cacheManager.getRequestDispatcher().query(requestParams, serviceName, cacheManager.getSecondaryCache(), -1);
            // The cache is read again after the query, which may still leave json null.
            json = cacheManager.getCachedJson(paramsKey);
        }
        String url = GrsDataParser.toMap(json, serviceName).get(key);
        return url != null ? url : getLocalUrl(serviceName, key);
    }

    private String getLocalUrl(String serviceName, String key) {
        ServiceRegistry registry = ServiceRegistry.getRegistry(context.getPackageName());
        LocalConfigInfo config = registry == null ? null : registry.getLocalConfig();
        DomainConfig domain = config == null ? null : config.getDomainConfig(serviceName);
        ServerConfig server = domain == null ? null : domain.getServerConfig(key);
        Map<String, String> urls = server == null ? null : server.getCountryMap();
        // Any missing link in the chain, or a null service country, gives null; for service
        // country "DE" the URL is the one the server config maps to "DE".
        return urls == null || baseInfo.getSerCountry() == null ? null : urls.get(baseInfo.getSerCountry());
    }
}
