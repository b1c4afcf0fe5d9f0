package com.huawei.hms.framework.network.grs.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.cache.ConfigStore;
import com.huawei.hms.framework.network.grs.g.GrsRequestTask;
import com.huawei.hms.framework.network.grs.core.config.ConfigLoader;
import com.huawei.hms.framework.network.grs.core.params.GrsConfig;
import com.huawei.hms.framework.network.grs.core.params.RequestParams;
import com.huawei.hms.framework.network.grs.local.model.LocalConfigInfo;
import com.huawei.hms.framework.network.grs.parser.ServiceRegistry;
import com.huawei.hms.framework.network.grs.support.TimedCache;

import StringDecoder.StringLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * Tries the GRS servers one after another, giving each timeoutSeconds before the next is started.
 * Earlier tasks keep running. handleResult keeps the first 200 or 304 response and cancels the
 * other futures.
 */
public class GrsRequestManager {
    /**
     * Log tag for this class.
     */
    private static final String TAG = null;

    static {
        // String table setup for this class
        StringLookup.init(GrsRequestManager.class, 231);
    }

    /**
     * Map of server URL to futures for in-flight HTTP requests.
     */
    private final Map<String, Future<GrsResponse>> pendingFutures = new ConcurrentHashMap<>(16);
    /**
     * Responses received since the last report.
     */
    private final List<GrsResponse> responseList = new CopyOnWriteArrayList<>();
    /**
     * JSON array collecting report entries of the additional responses.
     */
    private final JSONArray failedReports = new JSONArray();
    /**
     * Thread-safe list of GRS server URLs, queried in order.
     */
    private final List<String> serverUrls = new CopyOnWriteArrayList<>();
    /**
     * Value read from the primary cache for this request's key.
     */
    private String cachedValue = StringLookup.get(7267);
    /**
     * Base information of the request.
     */
    private final GrsBaseInfo grsBaseInfo;
    /**
     * App context.
     */
    private final Context appContext;
    /**
     * Parameters of the request.
     */
    private final RequestParams requestInfo;
    /**
     * Cache manager for stored responses and settings.
     */
    private final CacheManager configCache;
    /**
     * Final query result to be returned.
     */
    private GrsResponse finalResponse;
    /**
     * Time in seconds to wait for each server before trying the next one.
     */
    private long timeoutSeconds = 1;

    /**
     * Instantiates a GrsRequestManager with cached data.
     *
     * @param requestParams Request parameters, also supplying base info and context.
     * @param configCache Cache manager for stored responses and settings.
     */
    public GrsRequestManager(RequestParams requestParams, CacheManager configCache) {
        // These fields must be set before the two loaders below run, because both read appContext
        // and grsBaseInfo.
        requestInfo = requestParams;
        grsBaseInfo = requestParams.getBaseInfo();
        appContext = requestParams.getContext();
        this.configCache = configCache;
        loadServerList();
        initCachedValue();
    }

    /**
     * Prepares the content of the server address list before processing the service request.
     */
    private void loadServerList() {
        GrsConfig coreConfig = ConfigLoader.loadConfig(appContext);
        // Without a config, serverUrls stays empty, and fetchResult then returns null without
        // sending any request.
        if (coreConfig == null) {
            Logger.w(TAG, StringLookup.get(7279));
            return;
        }
        applyConfig(coreConfig);
        List<String> serverUrlList = coreConfig.getServerList();
        if (serverUrlList != null && serverUrlList.size() > 0) {
            // A list of more than 10 servers makes the constructor throw instead of being
            // truncated.
            if (serverUrlList.size() > 10) {
                throw new IllegalArgumentException(StringLookup.get(7283));
            }
            String baseUrl = coreConfig.getBaseUrl();
            if (serverUrlList.size() > 0) {
                for (String serverRoot : serverUrlList) {
                    // filter invalid url
                    if (!serverRoot.startsWith(StringLookup.get(7280))) {
                        Logger.w(TAG, StringLookup.get(7281));
                        continue;
                    }
                    // The parameters are swapped by name: the URL is built as serverRoot followed
                    // by baseUrl, then the joined parameters.
                    addServerUrl(baseUrl, serverRoot);
                }
            }
            Logger.v(TAG, StringLookup.get(7282), serverUrls);
        } else {
            Logger.v(TAG, StringLookup.get(7284));
        }
    }

    /**
     * Loads the cached value for this request's key.
     */
    private void initCachedValue() {
        String grsMd5Str = grsBaseInfo.getGrsParasKey(true, true, appContext);
        String cacheKey = grsMd5Str + StringLookup.get(7285);
        cachedValue = configCache.getPrimaryCache().getString(cacheKey, StringLookup.get(7286));
    }

    /**
     * Obtains local application information.
     */
    private String getLocalAppInfo() {
        ServiceRegistry registry = ServiceRegistry.getRegistry(appContext.getPackageName());
        LocalConfigInfo localAppInfo;
        if (registry != null) {
            localAppInfo = registry.getLocalConfig();
        } else {
            localAppInfo = null;
        }
        String localAppInfoClean;
        if (localAppInfo != null) {
            localAppInfoClean = localAppInfo.getAppInfo();
            Logger.v(TAG, StringLookup.get(7287), localAppInfoClean);
        } else {
            localAppInfoClean = StringLookup.get(7288);
        }
        return localAppInfoClean;
    }

    /**
     * Waits for pending futures until a successful or not-modified response is found.
     */
    private GrsResponse waitForFutures(GrsResponse finalResp) {
        // This local variable shadows the field; only the return value carries the result out.
        GrsResponse finalResponse = finalResp;
        // Every future is waited on in map order until a 200 or 304 response is held. Each wait
        // can take up to 40 s, so a run of slow servers adds up.
        for (Map.Entry<String, Future<GrsResponse>> serialUrlItem : pendingFutures.entrySet()) {
            if (finalResponse != null && (finalResponse.isSuccess() || finalResponse.isNotModified())) {
                break;
            }
            try {
                // A later failing response replaces an earlier one. A thrown exception keeps the
                // previous value.
                finalResponse = serialUrlItem.getValue().get(40000, TimeUnit.MILLISECONDS);
            } catch (CancellationException cancellationException) {
                Logger.i(TAG, StringLookup.get(7278));
            } catch (ExecutionException executionException) {
                Logger.w(TAG, StringLookup.get(7277), executionException);
            } catch (InterruptedException interruptedException) {
                Logger.w(TAG, StringLookup.get(7276), interruptedException);
            } catch (TimeoutException timeoutException) {
                Logger.w(TAG, StringLookup.get(7275));
                if (!serialUrlItem.getValue().isCancelled()) {
                    // A future that times out is cancelled so its task does not keep running after
                    // the query has finished.
                    serialUrlItem.getValue().cancel(true);
                }
            }
        }
        return finalResponse;
    }

    /**
     * Fetches configuration by call GRS.
     *
     * @param serialExecutorService The thread-pool executor for HTTP requests.
     * @param serviceUrl Value passed to each request task.
     * @param configCache Store passed to each request task.
     * @return Query result wrapper.
     */
    public GrsResponse fetchResult(ExecutorService serialExecutorService, String serviceUrl, ConfigStore configCache) {
        // With no servers there is nothing to report, and the caller gets null.
        if (serverUrls.isEmpty()) {
            return null;
        }
        // A fetch starts without the futures and the chosen response of an earlier fetch, so that
        // its own first success is cached and its own futures are the ones waited on.
        pendingFutures.clear();
        synchronized (this) {
            finalResponse = null;
        }
        long startTranslate = SystemClock.elapsedRealtime();
        GrsResponse finalResultResponse = fetchFromServers(serialExecutorService, serverUrls, serviceUrl, configCache);
        Logger.i(TAG, StringLookup.get(7289), (finalResultResponse == null) ? 0 : finalResultResponse.getStatusCode());
        long duration = SystemClock.elapsedRealtime() - startTranslate;
        // A copy is passed because the report runs on another executor, while the list is cleared
        // right after this call.
        GrsReporter.reportResults(new ArrayList<>(responseList), duration, failedReports, appContext);
        // Cleared so that the next fetch reports only its own responses.
        responseList.clear();
        return finalResultResponse;
    }

    /**
     * Queries the servers in order, moving to the next one after a failure or timeout.
     */
    private GrsResponse fetchFromServers(ExecutorService executor, List<String> urlList, String serviceUrl, ConfigStore configCache) {
        GrsResponse finalResultResponse = null;
        // Servers are tried in list order. A server is skipped only after a failure or timeout,
        // not in parallel from the start.
        for (int taskIndex = 0; taskIndex < urlList.size(); taskIndex++) {
            String url = urlList.get(taskIndex);
            // set when no further server should be tried
            boolean requestFlag = false;
            if (!TextUtils.isEmpty(url)) {
                GrsRequestTask grsTask = new GrsRequestTask(url, taskIndex, this, appContext, serviceUrl, grsBaseInfo, configCache);
                Future<GrsResponse> future = executor.submit(grsTask);
                // Futures are keyed by URL, so a duplicate URL replaces the earlier future. The
                // earlier one is then neither waited on nor cancelled.
                pendingFutures.put(url, future);
                try {
                    // On a timeout the task keeps running in the background and the next server is
                    // started.
                    GrsResponse grsResponse = future.get(timeoutSeconds, TimeUnit.SECONDS);
                    // A non-200/304 response is still kept as the candidate, but the loop goes on
                    // to the next server.
                    finalResultResponse = grsResponse;
                    if (grsResponse != null && (grsResponse.isSuccess() || grsResponse.isNotModified())) {
                        requestFlag = true;
                        Logger.i(TAG, StringLookup.get(7268));
                    }
                } catch (CancellationException ce) {
                    Logger.i(TAG, StringLookup.get(7272));
                    // Cancellation comes from handleResult after another server won, so no further
                    // server is tried.
                    requestFlag = true;
                } catch (ExecutionException ee) {
                    // A task failure moves on to the next server.
                    Logger.w(TAG, StringLookup.get(7271), ee);
                } catch (InterruptedException ie) {
                    Logger.w(TAG, StringLookup.get(7270), ie);
                    // An interrupt stops any further servers from being started; the futures
                    // already running are still waited on below.
                    requestFlag = true;
                } catch (TimeoutException timeout) {
                    Logger.w(TAG, StringLookup.get(7269));
                }
            }
            if (requestFlag) {
                Logger.v(TAG, StringLookup.get(7273));
                break;
            }
        }
        // The futures still running get their own longer wait, because a slow server may answer
        // after its turn.
        return waitForFutures(finalResultResponse);
    }

    public String getCachedValue() {
        return cachedValue;
    }

    /**
     * Handles request results from servers.
     */
    public synchronized void handleResult(GrsResponse grsResponse) {
        // Every response is kept for reporting, including those that arrive after a result was
        // chosen.
        responseList.add(grsResponse);
        if (finalResponse != null && (finalResponse.isSuccess() || finalResponse.isNotModified())) {
            Logger.v(TAG, StringLookup.get(7290));
            return;
        }
        if (grsResponse.isServiceUnavailable()) {
            Logger.i(TAG, StringLookup.get(7291));
            // A 503 records its retry-after time for this parameter key. It never becomes the
            // final response.
            TimedCache.put(grsBaseInfo.getGrsParasKey(true, true, appContext),
                new TimedCache.CacheEntry(grsResponse.getCacheMillis(), SystemClock.elapsedRealtime()));
            return;
        }
        if (grsResponse.isNotModified()) {
            Logger.i(TAG, StringLookup.get(7292));
        }
        if (!grsResponse.isSuccess() && !grsResponse.isNotModified()) {
            Logger.v(TAG, StringLookup.get(7293));
            return;
        }
        // The first 200 or 304 response of a fetch wins and is cached once. Later responses return
        // early at the check above.
        finalResponse = grsResponse;
        configCache.cacheResponse(grsBaseInfo, grsResponse, appContext, requestInfo);
        for (Map.Entry<String, Future<GrsResponse>> serialUrlItem : pendingFutures.entrySet()) {
            // Only the future whose URL key equals the response domain is left running. If the
            // domain differs from the key, that future is cancelled as well.
            if (!serialUrlItem.getKey().equals(grsResponse.getDomain()) && !serialUrlItem.getValue().isCancelled()) {
                Logger.i(TAG, StringLookup.get(7294));
                serialUrlItem.getValue().cancel(true);
            }
        }
    }

    /**
     * Called with the loaded config before its server list is read; does nothing here.
     *
     * @param grsConfig the loaded config.
     */
    public void applyConfig(GrsConfig grsConfig) {
    }

    private void addServerUrl(String serverAddress, String urlBufStr) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(urlBufStr);
        urlBuilder.append(serverAddress);
        String jointStr = grsBaseInfo.getGrsReqParamJoint(false, false, getLocalAppInfo(), appContext);
        // The separator and the parameters are appended only when the joined string is non-empty.
        if (!TextUtils.isEmpty(jointStr)) {
            urlBuilder.append(StringLookup.get(7274)).append(jointStr);
        }
        serverUrls.add(urlBuilder.toString());
    }
}
