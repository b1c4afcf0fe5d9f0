// Stands in for a task converter (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.tasks.Task;

public interface TaskMapper {
    Object convert(Task task);
}
