// Stands in for the task completion source (renamed Play-services copy), with only what its callers use.
package unnamed;

/** Completes its task once, with a result or an exception. */
public class TaskCompletion {
    private final TaskResult task = new TaskResult();

    public com.google.android.gms.tasks.Task getTask() {
        return task;
    }

    public void setResult(Object result) {
        if (!task.complete(result, null)) {
            throw new IllegalStateException();
        }
    }

    public boolean trySetResult(Object result) {
        return task.complete(result, null);
    }

    public void setException(Exception exception) {
        if (!task.complete(null, exception)) {
            throw new IllegalStateException();
        }
    }

    public boolean trySetException(Exception exception) {
        return task.complete(null, exception);
    }
}
