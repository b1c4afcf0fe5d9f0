/*
 * Wraps the Future of an in-flight route request so that the dispatcher can share it and tell
 * whether it has finished.
 */
package com.huawei.hms.framework.network.grs.g.j;

import com.huawei.hms.framework.network.grs.core.GrsResponse;

import java.util.concurrent.Future;

/**
 * A running route query that later callers with the same key wait on instead of starting another.
 */
public class RunningQuery {
    private final Future<GrsResponse> future;

    public RunningQuery(Future<GrsResponse> future) {
        this.future = future;
    }

    public Future<GrsResponse> getFuture() {
        return future;
    }

    /**
     * Whether the query is still running and can be shared.
     */
    public boolean isRunning() {
        // isDone is true after normal completion, an exception or cancellation, so a failed or
        // cancelled task is never shared.
        return !future.isDone();
    }
}
