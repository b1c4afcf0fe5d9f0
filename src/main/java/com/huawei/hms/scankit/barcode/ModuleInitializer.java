/*
 * Singleton with no state of its own; DynamicModuleInitializer's context decides whether init does
 * anything.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;

import com.huawei.hms.feature.DynamicModuleInitializer;

/**
 * Hands the SDK's context to the dynamic-module context holder when no module has set one.
 */
public final class ModuleInitializer {
    private static final ModuleInitializer INSTANCE = new ModuleInitializer();

    public static ModuleInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only a call with a non-null context, made while no context is held, has an effect; the
        // application context is passed on, not the one given.
        if (DynamicModuleInitializer.getContext() == null && context != null) {
            DynamicModuleInitializer.initializeModule(context.getApplicationContext());
        }
    }
}
