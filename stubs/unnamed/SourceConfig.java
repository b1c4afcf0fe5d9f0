// Stands in for the configuration the media player library hands the data source factory
// adapter (renamed copy); the adapter reads nothing from it.
package unnamed;

public final class SourceConfig {
}
