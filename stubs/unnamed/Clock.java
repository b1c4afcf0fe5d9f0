// Stands in for the event-transport library's clock (Google's repository only), as injected
// into a TimedContext.
package unnamed;

public interface Clock {
}
