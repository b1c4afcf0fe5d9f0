// Stand-in for the HMS core package manager (com.huawei.hms.utils.HMSPackageManager): only the flag
// that picks the old signing certificate of the HMS core package.
package com.huawei.hms.utils;

import android.content.Context;

public class HMSPackageManager {
    private static final HMSPackageManager INSTANCE = new HMSPackageManager();

    private volatile boolean useOldCertificate;

    /**
     * The context is ignored, and all callers share one instance.
     */
    public static HMSPackageManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setUseOldCertificate(boolean useOldCertificate) {
        this.useOldCertificate = useOldCertificate;
    }

}
