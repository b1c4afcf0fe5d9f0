// Stands in for the image-pipeline library's cache key (renamed copy): equal for equal text.
package unnamed;

public final class DiskCacheKey {
    private final String key;

    public DiskCacheKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DiskCacheKey && ((DiskCacheKey) other).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
