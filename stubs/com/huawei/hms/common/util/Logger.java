// Stand-in for the HMS base SDK's logger (com.huawei.hms.common.util.Logger): writes to android.util.Log.
package com.huawei.hms.common.util;

import android.util.Log;

public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag == null ? "" : tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag == null ? "" : tag, String.valueOf(msg));
    }
}
