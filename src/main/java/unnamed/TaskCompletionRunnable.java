/*
 * A Runnable that, under the owner's lock, passes the task's j() result, null-checked, to the
 * owner's failure listener if one is set.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

final class TaskCompletionRunnable implements Runnable {
    final Task task;
    final FailureCallbackHolder owner;

    TaskCompletionRunnable(FailureCallbackHolder owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // Holding the lock keeps the listener from changing between the null check and the call.
        synchronized (FailureCallbackHolder.getLock(this.owner)) {
            FailureCallbackHolder holder = this.owner;
            if (FailureCallbackHolder.getListener(holder) != null) {
                FailureCallbackHolder.getListener(holder).onFailure(Checks.checkNotNull(this.task.j()));
            }
        }

    }
}
