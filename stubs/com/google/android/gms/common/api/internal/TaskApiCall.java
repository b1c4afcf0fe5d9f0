// Stands in for Play services' remote-call definition, with only what its callers use.
package com.google.android.gms.common.api.internal;

import unnamed.ClientCall;
import unnamed.TaskCompletion;

/** A remote call and its method key. */
public final class TaskApiCall {
    private final ClientCall call;
    private final int methodKey;

    /**
     * Play services' TaskApiCall is abstract and is made through builder().
     */
    TaskApiCall(ClientCall call, int methodKey) {
        this.call = call;
        this.methodKey = methodKey;
    }

    public void run(Object client, TaskCompletion completion) {
        call.accept(client, completion);
    }
}
