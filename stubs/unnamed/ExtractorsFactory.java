// Stands in for the media player library's extractors factory (renamed copy).
package unnamed;

public interface ExtractorsFactory {
    ContainerExtractor[] createExtractors();
}
