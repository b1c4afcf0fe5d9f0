/*
 * Builds a Bundle that describes the host app from a weakly held Context. The Bundle holds the
 * package name, the app label, two fixed string values, a flag read from a secure system setting
 * and a country code from TelephonyCountryResolver. collectAppInfo is the one entry point and
 * returns null once the Context has been garbage-collected; getAppName supplies the label, with a
 * fixed fallback.
 */
package com.huawei.hms.scankit.barcode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.lang.ref.WeakReference;

public class AppInfoCollector {
    private static final String TAG = null;

    /**
     * Weak, so this collector does not keep the Context alive; each use must allow get() to return
     * null.
     */
    private WeakReference<Context> contextRef;

    static {
        iaq.L.a(AppInfoCollector.class, 471);
    }

    public AppInfoCollector(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public final Bundle collectAppInfo() {
        if (contextRef.get() == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        String packageName;
        // A null package name is replaced by a fixed default, so the bundle entry holds that
        // default instead of null.
        if (contextRef.get().getPackageName() == null) {
            packageName = iaq.L.a(10232);
        } else {
            packageName = contextRef.get().getPackageName();
        }
        bundle.putString(iaq.L.a(10233), packageName);
        bundle.putString(iaq.L.a(10234), iaq.L.a(10235));
        String bundleVersion = iaq.L.a(10236).concat(iaq.L.a(10237));
        bundle.putString(iaq.L.a(10238), bundleVersion);
        String appName = getAppName(contextRef.get());
        bundle.putString(iaq.L.a(10239), appName);
        // getInt returns the default 0 when the setting is absent, so only a stored value of
        // exactly 1 makes the flag true.
        boolean isDebug = Settings.Secure.getInt(contextRef.get().getContentResolver(),
                iaq.L.a(10240), 0) == 1;
        bundle.putBoolean(iaq.L.a(10241), isDebug);
        TelephonyCountryResolver countryFinder = new TelephonyCountryResolver(contextRef.get(), false);
        String countryCode = countryFinder.getCountryCode();
        bundle.putString(iaq.L.a(10242), countryCode);
        return bundle;
    }

    private static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, iaq.L.a(10230));
            return iaq.L.a(10231);
        }
    }

}
