// Stand-in for the HMS base SDK's logger (com.huawei.hms.support.log.HMSLog): writes to android.util.Log.
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    public static void e(String tag, String msg) {
        Log.e(tag == null ? "" : tag, String.valueOf(msg));
    }
}
