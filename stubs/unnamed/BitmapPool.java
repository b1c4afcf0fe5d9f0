// Stands in for the image-pipeline library's bitmap pool (renamed copy): where a closed bitmap
// resource gives its bitmap back.
package unnamed;

public interface BitmapPool extends ResourceReleaser {
}
