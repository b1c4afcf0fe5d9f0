// Stands in for the event-transport library's injected store handle (Google's repository only),
// the two first values of a StrategyService.
package unnamed;

public interface Database {
}
