/*
 * Singleton that records the application context once, uses it to configure CacheRegistry's config
 * and start ModuleInitializer, and later lets reportLaunch store a callback package in that
 * config. getInstance checks without a lock and defers to the synchronized createInstance, which
 * checks again, so only one instance is created. reportLaunch needs init to have run first.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;

public final class SdkInitializer {

    public static final String[] schemes = new String[] {
        StringTable.Lookup.get(24249),
        StringTable.Lookup.get(24250),
        StringTable.Lookup.get(24247),
        StringTable.Lookup.get(24248)
    };

    public static SdkInitializer instance = null;

    public static final Object lock = new Object();

    public Context context;

    public static SdkInitializer getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Stores the context once and hands it on to the dependent components.
     *
     * @param context context, The global Context class of the application.
     */
    public void init(Context context) {
        // Only the check and assignment are guarded; the configuration steps after the block run
        // outside the lock, and only for the caller that set the context.
        synchronized (lock) {
            if (this.context != null) {
                Logger2.warn(StringTable.Lookup.get(24251), StringTable.Lookup.get(24252));
                return;
            }
            this.context = context;
        }
        CacheRegistry.getInstance().getConfig().setContext(this.context);
        CacheRegistry.getInstance().getConfig().setAppPackage(context.getPackageName());
        ModuleInitializer.getInstance().init(context);
    }

    /**
     * Resolves the callback package and stores it in the configuration.
     *
     * @param verifyPackage package to be checked.
     */
    public void reportLaunch(String verifyPackage) {
        Logger2.info(StringTable.Lookup.get(24254), StringTable.Lookup.get(24253));
        Context ctx = context;
        if (ctx == null) {
            Logger2.warn(StringTable.Lookup.get(24254), StringTable.Lookup.get(24255));
            return;
        }

        // The app's own package name is passed to matchOrDefault as the last argument, and
        // whatever it returns becomes the callback package.
        String callbackPackage = ctx.getPackageName();
        callbackPackage = ScanValidator.matchOrDefault(StringTable.Lookup.get(24256), verifyPackage,
            StringTable.Lookup.get(24257), callbackPackage);
        CacheRegistry.getInstance().getConfig().setCallbackPackage(callbackPackage);
    }

    public static synchronized void createInstance() {
        if (instance != null) {
            return;
        }
        instance = new SdkInitializer();
    }
}
