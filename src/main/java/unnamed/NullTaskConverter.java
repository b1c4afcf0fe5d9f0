package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * Singleton TaskMapper whose convert reads TaskDefaults.STATE, discards it, and returns null for
 * every task.
 */
public final class NullTaskConverter implements TaskMapper {
    public static final NullTaskConverter INSTANCE = new NullTaskConverter();

    private NullTaskConverter() {
    }

    @Override
    public final Object convert(Task task) {
        StateHolder state = TaskDefaults.STATE;
        return null;
    }
}
