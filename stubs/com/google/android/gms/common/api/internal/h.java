// Stands in for Play services' remote-call builder (renamed copy), with only what its callers use.
package com.google.android.gms.common.api.internal;

import unnamed.ClientCall;

/**
 * Collects a ClientCall and int method key, then builds a TaskApiCall, rejecting a missing call.
 */
public final class h {
    private h() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private ClientCall call;
        private int methodKey;

        public Builder b(ClientCall call) {
            this.call = call;
            return this;
        }

        public Builder e(int methodKey) {
            this.methodKey = methodKey;
            return this;
        }

        public TaskApiCall a() {
            if (call == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new TaskApiCall(call, methodKey);
        }
    }
}
