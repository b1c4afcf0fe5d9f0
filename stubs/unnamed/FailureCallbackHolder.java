// Stands in for the failure-listener registration (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/** Runs a failure listener on its executor once a failed (not cancelled) task completes. */
public final class FailureCallbackHolder {
    private final Executor executor;
    private final Object lock = new Object();
    private OnFailureListener listener;

    FailureCallbackHolder(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object getLock(FailureCallbackHolder holder) {
        return holder.lock;
    }

    static OnFailureListener getListener(FailureCallbackHolder holder) {
        return holder.listener;
    }

    void onComplete(Task task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            executor.execute(new TaskCompletionRunnable(this, task));
        }
    }
}
