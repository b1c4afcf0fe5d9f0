/*
 * A single static switch, false by default and volatile, so a change made on one thread is seen by
 * other threads without locking.
 */
package unnamed;

/**
 * Whether CrashReporter logs the details of an uncaught exception after reporting it.
 */
public final class ReportingFlags {
    public static volatile boolean enabled;

    private ReportingFlags() {
    }
}
