// Stands in for the task library's continuation (renamed copy).
package unnamed;

public interface TaskContinuation {
    Object then(CacheTask task);
}
