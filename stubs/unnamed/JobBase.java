// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

import java.util.concurrent.CancellationException;

/** A job that can be cancelled once. */
public abstract class JobBase {
    private volatile boolean cancelled;

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * The cause is dropped and only a flag is set; kotlinx-coroutines records the cause and
     * notifies handlers and children.
     */
    public boolean cancelImpl(Throwable cause) {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        return true;
    }

    public void cancelInternal(Throwable cause) {
        cancelImpl(cause);
    }

    public static String cancelMessage(JobBase job) {
        return "Job was cancelled";
    }

    public static CancellationException toCancellationException(JobBase job, Throwable cause, String message,
                                                               int mask, Object marker) {
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        return new JobCancelledException((mask & 1) != 0 || message == null ? cancelMessage(job) : message, cause, job);
    }
}
