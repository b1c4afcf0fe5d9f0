/*
 * Contract through which GrsRequestDispatcher.queryAsync hands back a route query's result; one of
 * these methods is called per query when a callback was given.
 */
package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.core.GrsResponse;

/**
 * Callback of an asynchronous route query: onNoResponse() when there is no answer,
 * onResponse(response) otherwise.
 */
public interface GrsQueryCallback {
    void onNoResponse();

    void onResponse(GrsResponse response);
}
