// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

import java.util.ArrayDeque;

/** A thread's loop for tasks resumed without dispatch: nested resumptions queue instead of nesting. */
public class EventLoop {
    private int useCount;
    private final ArrayDeque<DispatchedTask> unconfinedQueue = new ArrayDeque<>();

    public boolean isUnconfinedLoopActive() {
        return useCount > 0;
    }

    /**
     * Ignores the flag, so any use makes the unconfined loop active; kotlinx-coroutines counts
     * unconfined uses separately.
     */
    public void incrementUseCount(boolean unconfined) {
        useCount++;
    }

    public void decrementUseCount(boolean unconfined) {
        useCount--;
    }

    public void dispatchUnconfined(DispatchedTask task) {
        unconfinedQueue.addLast(task);
    }

    public boolean processUnconfinedEvent() {
        DispatchedTask task = unconfinedQueue.pollFirst();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
