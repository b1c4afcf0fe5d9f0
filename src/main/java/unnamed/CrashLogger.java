/*
 * Pure delegation around another TaggedLogger. It keeps no state and adds no filtering, so level
 * handling and output belong to the target. error is an extra name for logThrowable, for callers
 * that hold a CrashLogger rather than the interface.
 */
package unnamed;

/**
 * The logger handed out by LoggerFactory: every call goes to the logcat logger, and
 * error(tag, message, throwable) logs the message with the throwable.
 */
public final class CrashLogger implements TaggedLogger {
    private final TaggedLogger target;

    /**
     * Only code in this package can construct one. target is not checked, so a null target fails
     * at the first logging call.
     */
    CrashLogger(TaggedLogger target) {
        this.target = target;
    }

    public void error(String tag, String message, Throwable tr) {
        target.logThrowable(tag, message, tr);
    }

    @Override
    public void d(String tag, String message) {
        target.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        target.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        target.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        target.e(tag, message);
    }

    @Override
    public void logThrowable(String tag, String message, Throwable tr) {
        target.logThrowable(tag, message, tr);
    }

    @Override
    public void trace(String tag) {
        target.trace(tag);
    }

    @Override
    public void setLogLevel(int level) {
        target.setLogLevel(level);
    }
}
