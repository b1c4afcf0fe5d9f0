// Stands in for the media player library's data source factory role that the adapter fills
// (renamed copy); the adapter calls no member of it.
package unnamed;

public interface DataSourceFactory2 {
}
