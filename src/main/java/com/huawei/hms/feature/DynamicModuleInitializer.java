/*
 * A single volatile field holds the last Context passed in; getContext returns null until
 * initializeModule first runs.
 */
package com.huawei.hms.feature;

import android.content.Context;

/**
 * Holds the context that dynamic-module code runs with, set when a module is loaded.
 */
public class DynamicModuleInitializer {
    private static volatile Context context;

    public static void initializeModule(Context moduleContext) {
        context = moduleContext;
    }

    public static Context getContext() {
        return context;
    }
}
