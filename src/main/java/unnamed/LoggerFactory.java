/*
 * Each create call builds a new CrashLogger around LogcatLogger.getInstance(context), so callers
 * get separate wrappers over whatever instance that returns.
 */
package unnamed;

import android.content.Context;

/**
 * Gives the app's logger: the logcat logger (one per process) behind a CrashLogger.
 */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static CrashLogger create(Context context) {
        return new CrashLogger(LogcatLogger.getInstance(context));
    }
}
