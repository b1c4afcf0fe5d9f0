// Stands in for the task executors (renamed Play-services copy), with only what its callers use.
package unnamed;

import java.util.concurrent.Executor;

public final class CallbackExecutors {
    /** Runs each callback at once on the calling thread. */
    public static final Executor DEFAULT = Runnable::run;

    private CallbackExecutors() {
    }
}
