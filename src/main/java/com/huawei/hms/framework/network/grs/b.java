package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.core.GrsResponse;

/**
 * Callback of an asynchronous route query: a() when there is no answer, a(response) otherwise.
 */
public interface b {
    void a();

    void a(GrsResponse response);
}
