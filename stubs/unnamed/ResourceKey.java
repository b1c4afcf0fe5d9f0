// Stands in for the image-pipeline library's image quality info (renamed copy): carried with a
// decoded resource.
package unnamed;

public interface ResourceKey {
}
