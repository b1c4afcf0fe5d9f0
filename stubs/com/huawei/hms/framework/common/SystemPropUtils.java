/*
 * Falls back to defaultValue on empty arguments or a failed reflective lookup or call, yet
 * rethrows runtime exceptions.
 */
package com.huawei.hms.framework.common;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Stand-in for the HMS base SDK's system property reader: calls the named static
 * (String key, String default) method of the named class by reflection.
 */
public final class SystemPropUtils {
    private SystemPropUtils() {
    }

    public static String getProperty(String method, String key, String className, String defaultValue) {
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(key) || TextUtils.isEmpty(className)) {
            return defaultValue;
        }
        try {
            Class<?> cls = Class.forName(className);
            Method getMethod = cls.getMethod(method, String.class, String.class);
            return (String) getMethod.invoke(cls, key, defaultValue);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            Log.w("SystemPropUtils", "property not read: " + e);
            return defaultValue;
        }
    }
}
