// Stands in for the renamed library's dispatch-task base: a task that runs against a context's
// target and is released afterwards; its ResultHandler is the handler a dispatched argument goes to.
package unnamed;

public abstract class DispatchTask {
    public abstract void release();

    public abstract void execute(TaskContext context);

    /** Receives an argument dispatched to a target. */
    public interface ResultHandler {
        void onResult(Object target, Object arg);
    }
}
