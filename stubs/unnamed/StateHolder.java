// Stands in for the task-state holder (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class StateHolder {
}
