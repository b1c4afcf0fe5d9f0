/*
 * Reports whether the device user is unlocked by asking UserManager through the context that
 * AppContextHolder supplied when the shared instance was built.
 */
package com.huawei.hms.scankit.barcode;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.UserManager;

public class UserUnlockState {
    public boolean unlocked = false;

    public Context context = AppContextHolder.getContext();

    public static UserUnlockState instance = new UserUnlockState();

    @TargetApi(24)
    public boolean isUserUnlocked() {
        // Only true is cached; after a false answer or a missing context the next call queries
        // again.
        if (!unlocked) {
            if (context == null) {
                return false;
            }
            // 获取存储设置(解锁)
            UserManager userManager = (UserManager) context.getSystemService(StringTable.Lookup.get(7665));
            if (userManager != null) {
                unlocked = userManager.isUserUnlocked();
            } else {
                unlocked = false;
            }
        }
        return unlocked;
    }
}
