// Stands in for the task library's task (renamed copy) as the disk cache returns it: already
// completed with a result, an error or a cancellation; a continuation runs at once.
package unnamed;

public final class CacheTask {
    private final Object result;
    private final Exception error;
    private final boolean cancelled;

    private CacheTask(Object result, Exception error, boolean cancelled) {
        this.result = result;
        this.error = error;
        this.cancelled = cancelled;
    }

    public static CacheTask forResult(Object result) {
        return new CacheTask(result, null, false);
    }

    public static CacheTask forError(Exception error) {
        return new CacheTask(null, error, false);
    }

    public static CacheTask cancelled() {
        return new CacheTask(null, null, true);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFaulted() {
        return error != null;
    }

    public Exception getError() {
        return error;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Returns the continuation's value itself; the task library wraps it in a new task.
     */
    public Object continueWith(TaskContinuation continuation) {
        return continuation.then(this);
    }
}
