package unnamed;

/**
 * Immutable holder of two boolean flags.
 */
public final class CacheFlags {
    private final boolean canRetry;
    private final boolean canCache;

    public CacheFlags(boolean canRetry, boolean canCache) {
        this.canRetry = canRetry;
        this.canCache = canCache;
    }

    // Bits set in defaultMask make the matching flag default to false.
    public CacheFlags(boolean canRetry, boolean canCache, int defaultMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Example: mask 3 forces both flags false; mask 2 keeps canRetry and forces canCache
        // false. The marker is ignored.
        this((defaultMask & 1) != 0 ? false : canRetry,
              (defaultMask & 2) != 0 ? false : canCache);
    }

    public final boolean isCanRetry() { return canRetry; }
    public final boolean isCanCache() { return canCache; }
}
