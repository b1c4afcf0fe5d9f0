// Stands in for the image-pipeline library's image request (renamed copy): the source URI, the
// byte range wanted, the cache bits (16 disk read, 32 disk write) and the preferred size
// (2048, the largest bitmap side, when none is asked).
package unnamed;

import android.net.Uri;

import java.io.File;

public final class PipelineRequest {
    private final Uri sourceUri;
    private final ByteRange bytesRange;
    private final int cacheFlags;
    private final int preferredWidth;
    private final int preferredHeight;

    public PipelineRequest(Uri sourceUri, ByteRange bytesRange, int cacheFlags) {
        this(sourceUri, bytesRange, cacheFlags, 2048, 2048);
    }

    public PipelineRequest(Uri sourceUri, ByteRange bytesRange, int cacheFlags, int preferredWidth,
            int preferredHeight) {
        this.sourceUri = sourceUri;
        this.bytesRange = bytesRange;
        this.cacheFlags = cacheFlags;
        this.preferredWidth = preferredWidth;
        this.preferredHeight = preferredHeight;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public File getSourceFile() {
        return new File(sourceUri.getPath());
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public int getPreferredHeight() {
        return preferredHeight;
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
