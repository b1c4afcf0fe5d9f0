/*
 * Runs route queries on a shared thread pool, so that callers with the same query key share one
 * running request. query() checks the network and the cache, reuses a running task for the key or
 * submits a new one, then blocks up to a timeout for its result; queryAsync() wraps that on a pool
 * thread and reports through GrsQueryCallback. The pool, the map of running tasks and the lock are
 * static and shared by every dispatcher instance, while the cache manager belongs to each
 * instance.
 */
package com.huawei.hms.framework.network.grs.g;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;

import com.huawei.hms.framework.network.grs.GrsQueryCallback;
import com.huawei.hms.framework.network.grs.cache.CacheManager;
import com.huawei.hms.framework.network.grs.cache.ConfigStore;
import com.huawei.hms.framework.network.grs.core.GrsRequestManager;
import com.huawei.hms.framework.network.grs.core.GrsResponse;
import com.huawei.hms.framework.network.grs.core.config.ConfigLoader;
import com.huawei.hms.framework.network.grs.core.params.GrsConfig;
import com.huawei.hms.framework.network.grs.core.params.RequestParams;
import com.huawei.hms.framework.network.grs.g.j.RunningQuery;
import com.huawei.hms.framework.network.grs.support.TimedCache;

import strings.StringLookup;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 具体干活的原理的类
 */
public class GrsRequestDispatcher {

    /**
     * Shared pool that runs request tasks and the async wrappers, and is also passed on to
     * GrsRequestManager.fetchResult.
     */
    private static final ExecutorService executor = ExecutorsUtils.newCachedThreadPool(StringLookup.get(7073));

    /**
     * Query key to its in-flight task; shared by all dispatcher instances and read or written only
     * under lock.
     */
    private static final Map<String, RunningQuery> runningQueries = new ConcurrentHashMap<>(16);

    private static final Object lock = new Object();

    /**
     * Set by CacheManager's constructor and read when each task runs, not when it is submitted.
     */
    private CacheManager cacheManager;

    /**
     * Returns the response, or null when the network is down, a valid cache entry exists, or the
     * wait fails or times out. The ConfigStore named callback is handed unchanged to
     * GrsRequestManager.fetchResult.
     */
    public GrsResponse query(final RequestParams requestParams, final String serviceName,
               final ConfigStore callback, int timeout) {
        Logger.d(StringLookup.get(7078), StringLookup.get(7077) + serviceName);

        // Requests with the same key share one running task and one cache entry.
        String key = requestParams.getBaseInfo().getGrsParasKey(true, true, requestParams.getContext());
        Logger.v(StringLookup.get(7080), StringLookup.get(7079) + key);

        Future<GrsResponse> future = null;
        // Checking the map and submitting happen under one lock, so concurrent callers with the
        // same key cannot start two requests.
        synchronized (lock) {
            //网络不可用，返回null
            if (!NetworkUtil.isNetworkAvailable(requestParams.getContext())) {
                // Checked inside the lock before anything else, so with no network even a running
                // task for this key is not awaited.
                return null;
            }
            // Read before the running-task lookup, but consulted only when no task is running, so
            // a running task takes priority over a valid cache entry.
            TimedCache.CacheEntry cacheEntry = TimedCache.get(key);

            Map<String, RunningQuery> runningTask = runningQueries;
            RunningQuery taskHolder = runningTask.get(key);

            // An existing task is reused only while its holder isRunning(); otherwise a
            // new one replaces it.
            if (taskHolder != null && taskHolder.isRunning()) {
                // 有任务正在执行，直接返回正在执行的任务
                future = taskHolder.getFuture();
            } else {
                // A usable cache entry means no network call is made; null tells the caller to use
                // the cache.
                if (cacheEntry != null && cacheEntry.isValid()) {
                    //读缓存
                    return null;
                }
                //新起一个线程去做网络请求，并把这个Future保存到map中
                Logger.d(StringLookup.get(7081), StringLookup.get(7082));
                future = executor.submit(new Callable<GrsResponse>() {
                    @Override
                    public GrsResponse call() {
                        // Each task builds its own manager with the cache manager current when the
                        // task starts.
                        return new GrsRequestManager(requestParams, cacheManager).fetchResult(executor, serviceName, callback);
                    }
                });
                // Replaces any finished holder for the key; the entry stays until
                // removeRunningQuery, and a later caller that finds it done submits again.
                runningTask.put(key, new RunningQuery(future));
            }
        }

        // -1 means no timeout was given; the configured value is used, else 10 seconds.
        if (timeout == -1) {
            //未指定超时时间时取配置值，没有配置则为10秒
            GrsConfig config = ConfigLoader.loadConfig(requestParams.getContext());
            // A configured value is used as it is, even 0. Example: -1 with a config of 5 waits 5
            // seconds, and with no config it waits 10; any other value, such as 3, is used
            // directly.
            if (null != config) {
                timeout = config.getTimeout();
            } else {
                timeout = 10;
            }
        }
        Logger.i(StringLookup.get(7083), StringLookup.get(7084), timeout);

        // Every catch below logs and returns null, so the return value alone cannot tell a
        // timeout, an interruption or a failed task apart.
        try {
            // The wait happens outside the lock, so a slow request does not block other keys. A
            // timeout only stops this wait; the task keeps running.
            return future.get(timeout, TimeUnit.SECONDS);
        } catch (CancellationException e) {
            Logger.w(StringLookup.get(7093), StringLookup.get(7094), e);
            return null;
        } catch (ExecutionException e) {
            Logger.w(StringLookup.get(7091), StringLookup.get(7092), e);
            return null;
        } catch (InterruptedException e) {
            Logger.w(StringLookup.get(7089), StringLookup.get(7090), e);
            return null;
        } catch (TimeoutException e) {
            Logger.w(StringLookup.get(7087), StringLookup.get(7088), e);
            return null;
        } catch (Exception e) {
            // Catches any other exception from the wait, so query does not throw from here.
            Logger.w(StringLookup.get(7085), StringLookup.get(7086), e);
            return null;
        }
    }

    /**
     * Cache manager passed to every new GrsRequestManager built in the task above; it may be null
     * if never set.
     */
    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
    /**
     * Sends a result to the callback: onNoResponse for null, onResponse otherwise; with a null
     * callback the result is dropped.
     */
    private void deliverResult(GrsResponse response, GrsQueryCallback grsOpenCallback) {
        if (grsOpenCallback != null) {
            if (response == null) {
                Logger.v(StringLookup.get(7074), StringLookup.get(7075));
                grsOpenCallback.onNoResponse();
            } else {
                //在此处回调给开发者
                Logger.v(StringLookup.get(7074), StringLookup.get(7076));
                grsOpenCallback.onResponse(response);
            }
        }
    }

    /**
     * Non-blocking form of query: returns at once and later calls one method of resultCallback on
     * a pool thread, never on the caller's thread. A timeout of -1 picks the configured or default
     * wait, as in query.
     */
    public void queryAsync(final RequestParams requestParams, final GrsQueryCallback resultCallback, final String serviceName, final ConfigStore callback, final int timeout) {
        // The blocking request and the callback run on a pool thread, so the caller returns at
        // once.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliverResult(query(requestParams, serviceName, callback, timeout), resultCallback);
            }
        });
    }
    /**
     * Uses the same lock as the lookup so removal cannot interleave with a check-and-submit.
     */
    public void removeRunningQuery(String grsParamsKey) {
        synchronized (lock) {
            // Removing a key lets the next query for it start a new request even if the old task
            // is still running.
            runningQueries.remove(grsParamsKey);
        }
    }
}
