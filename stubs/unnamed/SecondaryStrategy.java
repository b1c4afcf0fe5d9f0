// Stands in for the event-transport library's second injected strategy (Google's repository
// only).
package unnamed;

public interface SecondaryStrategy {
}
