/*
 * Static forwarders to android.util.Log whose many names are aliases grouped by priority: d and
 * debug write at debug; i, info, log, logInfo and logFormat at info; w and warn at warn; e, error
 * and logError at error. All of them go through format.
 */
package com.huawei.hms.scankit.barcode;

import android.util.Log;

import java.util.Locale;

/**
 * The scan kit's logger: every form writes one logcat line under the tag; extra arguments are
 * formatted into the message.
 */
public final class Logger2 {
    private Logger2() {
    }

    private static String format(String message, Object... args) {
        // With no arguments the message is written as is, so a stray % needs no escaping; with
        // arguments, a bad pattern throws IllegalFormatException. Locale.ROOT keeps the output the
        // same on every device: %.1f of 1.5 gives 1.5, never 1,5.
        return args.length == 0 ? message : String.format(Locale.ROOT, message, args);
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void i(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void log(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void logInfo(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void logFormat(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void e(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public static void logError(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }
}
