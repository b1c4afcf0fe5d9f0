// Stands in for the continue-with-task listener (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * When its source task completes, runs the continuation on the executor; the result task then
 * completes as the task that the continuation returned.
 */
public final class AndroidTask implements OnSuccessListener, OnFailureListener, OnCanceledListener {
    private final Executor executor;
    private final Continuation continuation;
    private final TaskResult resultTask;

    AndroidTask(Executor executor, Continuation continuation, TaskResult resultTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.resultTask = resultTask;
    }

    static Continuation getContinuation(AndroidTask owner) {
        return owner.continuation;
    }

    static TaskResult getResultTask(AndroidTask owner) {
        return owner.resultTask;
    }

    void onComplete(Task task) {
        executor.execute(new TaskDispatchRunnable(this, task));
    }

    @Override
    public void onSuccess(Object result) {
        resultTask.complete(result, null);
    }

    @Override
    public void onFailure(Exception exception) {
        resultTask.fail(exception);
    }

    @Override
    public void onCanceled() {
        resultTask.cancel();
    }
}
