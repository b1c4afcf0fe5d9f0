/*
 * Each method checks one level in LevelFilter at call time and, if that level is enabled, passes
 * the tag and message straight to the matching android.util.Log call. Enabling a level therefore
 * affects only later calls.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.apache.log4j.Level;

/**
 * Writes log lines to logcat, each only when LevelFilter has its level enabled.
 */
public final class LogSink {
    public static Context context;

    private LogSink() {
    }

    public static void debug(String tag, String message) {
        if (LevelFilter.isEnabled(Level.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (LevelFilter.isEnabled(Level.INFO)) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (LevelFilter.isEnabled(Level.WARN)) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (LevelFilter.isEnabled(Level.ERROR)) {
            Log.e(tag, message);
        }
    }

    /**
     * Gated on the same ERROR level as error. The throwable goes to Log.e, so its stack trace is
     * logged with the message.
     */
    public static void errorWithCause(String tag, String message, Throwable tr) {
        if (LevelFilter.isEnabled(Level.ERROR)) {
            Log.e(tag, message, tr);
        }
    }
}
