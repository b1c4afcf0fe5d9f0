/*
 * Chooses between the local and remote copy by version, with ties going to the local copy. The
 * remote query runs first, and a failure is kept rather than thrown so the local copy can still be
 * chosen. The kept exception is rethrown only when neither side qualifies.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

import strings.StringLookup;

public class PreferHighestOrLocalPolicy implements DynamicModule.VersionPolicy {
    private static final String a = null;

    static {
        StringLookup.init(PreferHighestOrLocalPolicy.class, 585);
    }

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        Bundle bundle;
        DynamicModule.LoadingException e;
        try {
            bundle = DynamicModule.getRemoteModuleInfo(context, moduleName);
            e = null;
        } catch (DynamicModule.LoadingException exception) {
            // After a failed remote query the bundle is empty and getInt reads 0, so any local
            // version above zero wins.
            bundle = new Bundle();
            e = exception;
            Logger.w(a, new StringBuilder(StringLookup.get(17288)).append(e.getMessage()).append(StringLookup.get(17289)).toString());
        }
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        String tag = a;
        Logger.i(tag, new StringBuilder(StringLookup.get(17290)).append(moduleName).append(StringLookup.get(17291)).append(bundle.getInt(StringLookup.get(17292))).toString());
        Logger.i(tag, new StringBuilder(StringLookup.get(17293)).append(moduleName).append(StringLookup.get(17291)).append(localModuleInfo.getInt(StringLookup.get(17294))).toString());
        // For example, local 3 against remote 3 picks local, local 2 against remote 5 picks
        // remote, and a local version of 0 never wins.
        if (localModuleInfo.getInt(StringLookup.get(17294)) > 0 && localModuleInfo.getInt(StringLookup.get(17294)) >= bundle.getInt(StringLookup.get(17292))) {
            Logger.i(tag, StringLookup.get(17295));
            return localModuleInfo;
        } else if (e == null || bundle.getInt(StringLookup.get(17292)) != 0) {
            Logger.i(tag, StringLookup.get(17296));
            return bundle;
        } else {
            // Neither a local nor a remote module is available.
            throw e;
        }
    }
}
