// Stands in for the task defaults (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class TaskDefaults {
    public static final StateHolder STATE = new StateHolder();

    private TaskDefaults() {
    }
}
