// Stands in for the image-pipeline library's resource releaser (renamed copy): gives a value
// back once its last reference is closed.
package unnamed;

public interface ResourceReleaser {
    void release(Object value);
}
