// Stands in for the task implementation (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A task completed once; listeners added before or after completion each run once. */
public class TaskResult extends Task {
    private final Object lock = new Object();
    private final List<CompletionListener> listeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private Object result;
    private Exception exception;

    boolean complete(Object value, Exception failure) {
        List<CompletionListener> toRun;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = failure;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CompletionListener listener : toRun) {
            listener.onComplete(this);
        }
        return true;
    }

    public void fail(Exception failure) {
        complete(null, failure);
    }

    public boolean cancel() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            canceled = true;
        }
        return complete(null, null);
    }

    private Task whenComplete(CompletionListener listener) {
        synchronized (lock) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException();
            }
            // A canceled task reaches this point with no exception and returns a null result,
            // while the Play services Task throws CancellationException from getResult once it is
            // canceled.
            if (exception != null) {
                throw new WrappedExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception j() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task g(Executor executor, OnSuccessListener listener) {
        return whenComplete(task -> {
            if (task.isSuccessful()) {
                executor.execute(() -> listener.onSuccess(task.getResult()));
            }
        });
    }

    @Override
    public Task e(Executor executor, OnFailureListener listener) {
        FailureCallbackHolder holder = new FailureCallbackHolder(executor, listener);
        return whenComplete(holder::onComplete);
    }

    @Override
    public Task a(Executor executor, OnCanceledListener listener) {
        return whenComplete(task -> {
            if (task.isCanceled()) {
                executor.execute(listener::onCanceled);
            }
        });
    }

    @Override
    public Task continueWithTask(Executor executor, Continuation continuation) {
        TaskResult next = new TaskResult();
        AndroidTask listener = new AndroidTask(executor, continuation, next);
        whenComplete(listener::onComplete);
        return next;
    }
}
