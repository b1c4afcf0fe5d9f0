// Stands in for the image-pipeline library's cache key factory (renamed copy).
package unnamed;

import android.net.Uri;

public interface CacheKeyProvider {
    DiskCacheKey getCacheKey(PipelineRequest request, Uri uri, Object callerContext);
}
