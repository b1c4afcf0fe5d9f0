/*
 * Declares signatures only. What setLogLevel's int means, and which calls it silences, is left to
 * each implementation.
 */
package unnamed;

/**
 * Tagged logger of the account and token code: one method per level, a throwable form, a bare
 * trace of the calling method and a level switch.
 */
public interface TaggedLogger {
    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void logThrowable(String tag, String message, Throwable tr);

    void trace(String tag);

    void setLogLevel(int level);
}
