/*
 * Prefers the remote copy whenever its version is above zero and reads the local copy only
 * otherwise. A failing remote query throws out of getModuleInfo, so the local copy is not tried in
 * that case.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

import strings.StringLookup;

public class PreferRemotePolicy implements DynamicModule.VersionPolicy {
    private static final String a = null;

    static {
        StringLookup.init(PreferRemotePolicy.class, 588);
    }

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        // A host that answers with version 0 or less falls through to the local copy, as if it
        // served nothing.
        if (remoteModuleInfo.getInt(StringLookup.get(17292)) > 0) {
            Logger.i(a, new StringBuilder(StringLookup.get(17180)).append(moduleName).append(StringLookup.get(17179)).append(remoteModuleInfo.getInt(StringLookup.get(17292))).toString());
            return remoteModuleInfo;
        }
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        // The local side also needs a version above zero; getLocalModuleInfo reports 0 when the
        // app names none.
        if (localModuleInfo.getInt(StringLookup.get(17294)) > 0) {
            Logger.i(a, new StringBuilder(StringLookup.get(17182)).append(moduleName).append(StringLookup.get(17179)).append(localModuleInfo.getInt(StringLookup.get(17294))).toString());
            return localModuleInfo;
        }
        Logger.i(a, StringLookup.get(17183));
        // With no version above zero on either side, an empty Bundle is returned rather than an
        // exception, so callers must handle it.
        return new Bundle();
    }
}
