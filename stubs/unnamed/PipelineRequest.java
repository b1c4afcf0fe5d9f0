// Stands in for the image-pipeline library's image request (renamed copy): the source URI, the
// byte range wanted, and the cache bits (16 disk read, 32 disk write).
package unnamed;

import android.net.Uri;

public final class PipelineRequest {
    private final Uri sourceUri;
    private final ByteRange bytesRange;
    private final int cacheFlags;

    public PipelineRequest(Uri sourceUri, ByteRange bytesRange, int cacheFlags) {
        this.sourceUri = sourceUri;
        this.bytesRange = bytesRange;
        this.cacheFlags = cacheFlags;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ByteRange getBytesRange() {
        return bytesRange;
    }

    public boolean isCacheEnabled(int flag) {
        return (cacheFlags & flag) != 0;
    }

    int getCacheFlags() {
        return cacheFlags;
    }
}
