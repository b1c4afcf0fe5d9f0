// Stands in for the event-transport library's first injected strategy (Google's repository only).
package unnamed;

public interface PrimaryStrategy {
}
