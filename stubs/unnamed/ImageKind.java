// Stands in for the image-pipeline library's image format (renamed copy).
package unnamed;

public enum ImageKind {
    UNKNOWN, NON_CACHEABLE
}
