// Stand-in for the HMS base SDK's logger (com.huawei.hms.framework.common.Logger): writes to
// android.util.Log. Tags may be null (the hidden string table's loader fills none).
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.Arrays;

public class Logger {
    private static String tag(String tag) {
        return tag == null ? "" : tag;
    }

    private static String text(Object msg, Object[] args) {
        String s = String.valueOf(msg);
        // Placeholders in the format are not filled: the arguments follow the text as a bracketed
        // list, so a %s stays as written.
        return args == null || args.length == 0 ? s : s + " " + Arrays.deepToString(args);
    }

    public static void v(String tag, Object msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag(tag), text(format, args));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag(tag), text(format, args));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag(tag), text(format, args));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag(tag), text(format, args));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag(tag), msg, t);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }
}
