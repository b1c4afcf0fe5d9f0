/*
 * Dagger factory that builds StrategyService. Each get call resolves four providers and builds a
 * new service. The strategy-name Provider itself is passed through instead of its value.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StrategyServiceFactory implements Factory {
  private final Provider primaryDatabaseProvider;

  private final Provider secondaryDatabaseProvider;

  private final Provider primaryStrategyProvider;

  private final Provider secondaryStrategyProvider;

  private final Provider strategyNameProvider;

  public StrategyServiceFactory(
      Provider primaryDatabaseProvider,
      Provider secondaryDatabaseProvider,
      Provider primaryStrategyProvider,
      Provider secondaryStrategyProvider,
      Provider strategyNameProvider) {
    this.primaryDatabaseProvider = primaryDatabaseProvider;
    this.secondaryDatabaseProvider = secondaryDatabaseProvider;
    this.primaryStrategyProvider = primaryStrategyProvider;
    this.secondaryStrategyProvider = secondaryStrategyProvider;
    this.strategyNameProvider = strategyNameProvider;
  }

  @Override
  public StrategyService get() {
    // The database values are cast here and the strategies in newInstance. A provider returning
    // another type throws ClassCastException.
    return newInstance((Database) primaryDatabaseProvider.get(), (Database) secondaryDatabaseProvider.get(), primaryStrategyProvider.get(), secondaryStrategyProvider.get(), strategyNameProvider);
  }

  /**
   * Static entry point; equivalent to calling the constructor with the same five providers.
   */
  public static StrategyServiceFactory create(
      Provider primaryDatabaseProvider,
      Provider secondaryDatabaseProvider,
      Provider primaryStrategyProvider,
      Provider secondaryStrategyProvider,
      Provider strategyNameProvider) {
    return new StrategyServiceFactory(primaryDatabaseProvider, secondaryDatabaseProvider, primaryStrategyProvider, secondaryStrategyProvider, strategyNameProvider);
  }

  /**
   * Can also be called directly with already resolved dependencies, bypassing the providers except
   * for the strategy name.
   */
  public static StrategyService newInstance(Database primaryDatabase,
      Database secondaryDatabase, Object primaryStrategy, Object secondaryStrategy, Provider strategyName) {
    return new StrategyService(primaryDatabase, secondaryDatabase, (PrimaryStrategy) primaryStrategy, (SecondaryStrategy) secondaryStrategy, strategyName);
  }
}
