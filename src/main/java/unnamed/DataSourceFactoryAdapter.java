/*
 * DataSourceFactory2 implementation built from a SourceConfig and keeping no state.
 */
package unnamed;

final class DataSourceFactoryAdapter implements DataSourceFactory2 {

  DataSourceFactoryAdapter(SourceConfig sourceConfig) {
  }

}
