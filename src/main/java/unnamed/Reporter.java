/*
 * One no-argument callback with a void result, so any outcome of sending stays inside the
 * implementation.
 */
package unnamed;

/**
 * Sends a crash report; the app hands one to CrashReporter.getInstance.
 */
public interface Reporter {
    void sendReport();
}
