/*
 * Builds a Bundle once and caches it for every later call. The Bundle holds one package-name
 * string, taken from the config options read from the context or else from the context's own
 * package name. A null context gets a fresh empty Bundle, which is not cached.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppInfoBundle
{
    private static final String logTag = null;
    private static volatile Bundle cachedBundle;
    
    static {
        // Runs at class initialisation, before the first decode call in getPackageBundle.
        StringDecoder.StringLookup.load(AppInfoBundle.class, 428);
    }
    
    public static Bundle getPackageBundle(final Context context) {
        if (context == null) {
            return new Bundle();
        }
        if (AppInfoBundle.cachedBundle == null) {
            final Bundle bundle = new Bundle();
            try {
                final unnamed.ConfigOptions options = unnamed.ConfigOptionsFactory.fromContext(context);
                String packageName = options.getString(StringDecoder.StringLookup.decode(1929));
                // Falls back to the context's own package name when the options have no value for
                // that key.
                if (packageName == null) {
                    packageName = context.getPackageName();
                }
                bundle.putString(StringDecoder.StringLookup.decode(1930), packageName);
            }
            catch (RuntimeException ex) {
                Log.e(AppInfoBundle.logTag, StringDecoder.StringLookup.decode(1932));
            }
            catch (Exception ex) {
                Log.e(AppInfoBundle.logTag, StringDecoder.StringLookup.decode(1931));
            }
            // The bundle is cached even after an exception, when it may be empty, so a failure is
            // not retried on later calls.
            AppInfoBundle.cachedBundle = bundle;
        }
        return AppInfoBundle.cachedBundle;
    }
}
