/*
 * Abstract base that fixes the inputs of one route-server request at construction and exposes them
 * to subclasses through getters. Every field except response is final; a subclass such as
 * GrsRequestTask runs the request and fills response.
 */
package com.huawei.hms.framework.network.grs.g;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.ConfigStore;
import com.huawei.hms.framework.network.grs.core.GrsRequestManager;
import com.huawei.hms.framework.network.grs.core.GrsResponse;

/**
 * What one route-server request works with: the server URL, its index in the server list, the
 * manager that gets the result, the context, the service, the query's base info and the store the
 * request body is read from.
 */
public abstract class GrsRequestBase {
    /**
     * Null until a subclass sets it; it cannot be final because the result is known only after the
     * request runs.
     */
    protected GrsResponse response;
    private final String url;
    /**
     * Position of this server in the list; GrsRequestTask copies it into the response as the retry
     * count.
     */
    private final int index;
    private final GrsRequestManager manager;
    private final Context context;
    private final String service;
    private final GrsBaseInfo baseInfo;
    /**
     * Store from which GrsRequestTask reads the request body.
     */
    private final ConfigStore store;

    protected GrsRequestBase(String url, int index, GrsRequestManager manager, Context context,
        String service, GrsBaseInfo baseInfo, ConfigStore store) {
        this.url = url;
        this.index = index;
        this.manager = manager;
        this.context = context;
        this.service = service;
        this.baseInfo = baseInfo;
        this.store = store;
    }

    public Context getContext() {
        return context;
    }

    public GrsRequestManager getRequestManager() {
        return manager;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public String getService() {
        return service;
    }

    public ConfigStore getConfigStore() {
        return store;
    }
}
