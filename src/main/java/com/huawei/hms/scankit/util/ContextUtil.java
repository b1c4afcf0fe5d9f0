/*
 * One predicate that screens a Context before use. Null counts as restricted, so callers need no
 * separate null check.
 */
package com.huawei.hms.scankit.util;

import android.content.Context;

/**
 * A context is restricted when there is none or when it only reaches device-protected storage
 * (before the user unlocks), so user data must not be read through it.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    public static boolean isRestricted(Context context) {
        return context == null || context.isDeviceProtectedStorage();
    }
}
