/*
 * Chooses the higher version, with ties going to the remote copy. Both sides are always read, and
 * a failing remote query throws straight out, so the local copy cannot be used without a working
 * module host.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

import strings.StringLookup;

public class PreferHighestOrRemotePolicy implements DynamicModule.VersionPolicy {
    private static final String a = null;

    static {
        StringLookup.init(PreferHighestOrRemotePolicy.class, 587);
    }

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        String tag = a;
        Logger.i(tag, new StringBuilder(StringLookup.get(17323)).append(moduleName).append(StringLookup.get(17324)).append(remoteModuleInfo.getInt(StringLookup.get(17292))).toString());
        Logger.i(tag, new StringBuilder(StringLookup.get(17326)).append(moduleName).append(StringLookup.get(17324)).append(localModuleInfo.getInt(StringLookup.get(17294))).toString());
        // A missing local version reads as 0, so remote 0 against local 0 still returns the remote
        // Bundle, while remote 3 against local 5 returns local.
        if (remoteModuleInfo.getInt(StringLookup.get(17292)) >= localModuleInfo.getInt(StringLookup.get(17294))) {
            Logger.i(tag, StringLookup.get(17328));
            return remoteModuleInfo;
        }
        Logger.i(tag, StringLookup.get(17329));
        return localModuleInfo;
    }
}
