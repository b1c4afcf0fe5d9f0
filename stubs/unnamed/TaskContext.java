// Stands in for the renamed library's task context: holds the target that dispatch tasks run against.
package unnamed;

public class TaskContext {
    private final Object target;

    public TaskContext(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }
}
