/*
 * Builds a user-agent string from the package name, app version name, Android release, device
 * model, SDK version and API key. When ContextHolder holds an application context, the package
 * name and version are taken from it rather than from the passed context. getUserAgent simply
 * forwards to buildUserAgent.
 */
package com.huawei.hms.framework.network.grs.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.Logger;

import StringDecoder.StringLookup;

import java.util.Locale;

/**
 * 获取app的user agent
 *
 */
public class AppInfoUtil {

    public static String getSdkVersion() {
        // The SDK version is a fixed looked-up string, not read from the package.
        return StringLookup.decode(12937);
    }

    public static String getAppVersion(Context context) {
        String defaultVersion = StringLookup.decode(12938);
        // A null context yields the looked-up default version without querying the package
        // manager.
        if (context == null) {
            return defaultVersion;
        }

        if (ContextHolder.getAppContext() != null) {
            context = ContextHolder.getAppContext();
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // PackageInfo.versionName may be null, and it is returned as is.
            return info.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.w(StringLookup.decode(12939), defaultVersion, e);
            return defaultVersion;
        }
    }

    public static String buildUserAgent(Context context, String agent, String apiKey) {
        if (context == null) {
            // With no context, the agent plus a looked-up suffix forms the format string, and the
            // SDK version is its only argument.
            return String.format(Locale.ROOT, agent + StringLookup.decode(12940), getSdkVersion());
        }
        String packageName = (ContextHolder.getAppContext() == null ? context : ContextHolder.getAppContext())
            .getPackageName();
        // The format gets six arguments in this order. An empty or null apiKey is replaced by a
        // looked-up default.
        return String.format(Locale.ROOT, StringLookup.decode(12941) + agent + StringLookup.decode(12942), packageName,
            getAppVersion(context), Build.VERSION.RELEASE, Build.MODEL, getSdkVersion(),
            TextUtils.isEmpty(apiKey) ? StringLookup.decode(12943) : apiKey);
    }

    public static String getUserAgent(Context context, String agent, String apiKey) {
        return buildUserAgent(context, agent, apiKey);
    }
}
