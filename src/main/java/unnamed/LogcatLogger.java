/*
 * Singleton TaggedLogger that forwards each message to LogSink at the matching level, prefixed
 * with the calling method's name and line number formatted by a decoded pattern. The first
 * getInstance call stores its Context in LogSink's static field; later calls return the same
 * instance and ignore their argument. setLogLevel turns on log4j levels through LevelFilter.
 */
package unnamed;

import android.content.Context;

import org.apache.log4j.Level;

public class LogcatLogger implements TaggedLogger {
    static TaggedLogger instance;

    public static TaggedLogger getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatLogger(context);
        }
        return instance;
    }

    private static StackTraceElement callerElement() {
        // Reads a fixed frame 4 deep in the current stack, so it names the right caller only when
        // reached directly from one of this class's logging methods; any extra call layer in
        // between shifts the reported frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    @Override
    public void d(String tag, String message) {
        LogSink.debug(tag, LogcatLogger.formatCaller(LogcatLogger.callerElement()) + StringDecoder.INSTANCE.decode(9207) + message);
    }

    @Override
    public void e(String tag, String message) {
        LogSink.error(tag, LogcatLogger.formatCaller(LogcatLogger.callerElement()) + StringDecoder.INSTANCE.decode(9208) + message);
    }

    private LogcatLogger(Context context) {
        LogSink.context = context;
    }

    private static String formatCaller(StackTraceElement caller) {
        String methodName = caller.getMethodName();
        int lineNumber = caller.getLineNumber();
        return String.format(StringDecoder.INSTANCE.decode(9205), new Object[]{methodName, lineNumber});
    }

    @Override
    public void logThrowable(String tag, String message, Throwable tr) {
        LogSink.errorWithCause(tag, LogcatLogger.formatCaller(LogcatLogger.callerElement()) + StringDecoder.INSTANCE.decode(9206) + message, tr);
    }

    @Override
    public void trace(String tag) {
        LogSink.debug(tag, LogcatLogger.formatCaller(LogcatLogger.callerElement()));
    }

    @Override
    public void setLogLevel(int level) {
        switch (level) {
            // Level 3 enables DEBUG and falls through to also enable INFO, ERROR and WARN; 5
            // enables only WARN, 6 enables ERROR and WARN, and any other value changes nothing.
            case 3:
                LevelFilter.enable(Level.DEBUG);
            case 4:
                LevelFilter.enable(Level.INFO);
                LevelFilter.enable(Level.ERROR);
                LevelFilter.enable(Level.WARN);
                break;
            case 5:
                LevelFilter.enable(Level.WARN);
                break;
            case 6:
                LevelFilter.enable(Level.ERROR);
                LevelFilter.enable(Level.WARN);
                break;
        }
    }

    @Override
    public void i(String tag, String message) {
        LogSink.info(tag, LogcatLogger.formatCaller(LogcatLogger.callerElement()) + StringDecoder.INSTANCE.decode(9209) + message);
    }

    @Override
    public void w(String tag, String message) {
        LogSink.warn(tag, LogcatLogger.formatCaller(LogcatLogger.callerElement()) + StringDecoder.INSTANCE.decode(9210) + message);
    }
}
