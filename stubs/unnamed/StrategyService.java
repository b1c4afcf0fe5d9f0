// Stands in for the event-transport library's injected service (Google's repository only):
// holds what its factory injects; the name source is kept unresolved.
package unnamed;

import javax.inject.Provider;

public final class StrategyService {
    public final Database primaryDatabase;
    public final Database secondaryDatabase;
    public final PrimaryStrategy primaryStrategy;
    public final SecondaryStrategy secondaryStrategy;
    public final Provider strategyName;

    public StrategyService(Database primaryDatabase, Database secondaryDatabase, PrimaryStrategy primaryStrategy,
            SecondaryStrategy secondaryStrategy, Provider strategyName) {
        this.primaryDatabase = primaryDatabase;
        this.secondaryDatabase = secondaryDatabase;
        this.primaryStrategy = primaryStrategy;
        this.secondaryStrategy = secondaryStrategy;
        this.strategyName = strategyName;
    }
}
