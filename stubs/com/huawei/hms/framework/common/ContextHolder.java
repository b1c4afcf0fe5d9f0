// Stand-in for the HMS base SDK's context holder (com.huawei.hms.framework.common.ContextHolder).
// The SDK's own start-up registers no context in this build, so callers use the one they were given.
package com.huawei.hms.framework.common;

import android.content.Context;

public class ContextHolder {
    /**
     * This always returns null, whereas the SDK's holder returns the application context once one
     * has been set.
     */
    public static Context getAppContext() {
        return null;
    }
}
