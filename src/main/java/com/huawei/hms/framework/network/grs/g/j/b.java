package com.huawei.hms.framework.network.grs.g.j;

import com.huawei.hms.framework.network.grs.core.GrsResponse;

import java.util.concurrent.Future;

/**
 * A running route query that later callers with the same key wait on instead of starting another.
 */
public class b {
    private final Future<GrsResponse> future;

    public b(Future<GrsResponse> future) {
        this.future = future;
    }

    public Future<GrsResponse> a() {
        return future;
    }

    /**
     * Whether the query is still running and can be shared.
     */
    public boolean b() {
        return !future.isDone();
    }
}
