// Stands in for Play services' task, with only what its callers use.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/** The outcome of an asynchronous call: complete once with a result, an exception, or cancelled. */
public abstract class Task {
    /**
     * Play services' Task is generic in its result type, so there getResult returns that type
     * rather than Object.
     */
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The result; a failed task throws its exception wrapped as an IllegalStateException. */
    public abstract Object getResult();

    /** The exception of a failed task, else null. */
    public abstract Exception j();

    /** Runs the listener on the executor when the task succeeds. */
    public abstract Task g(Executor executor, OnSuccessListener listener);

    /** Runs the listener on the executor when the task fails. */
    public abstract Task e(Executor executor, OnFailureListener listener);

    /** Runs the listener on the executor when the task is cancelled. */
    public abstract Task a(Executor executor, OnCanceledListener listener);

    /** A task that completes as the task that continuation returns for this one. */
    public abstract Task continueWithTask(Executor executor, Continuation continuation);
}
