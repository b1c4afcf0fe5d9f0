// Stands in for the image-pipeline library's encoded image (renamed copy): its own share of a
// reference to pooled bytes, with the byte range they cover.
package unnamed;

import java.io.Closeable;
import java.io.InputStream;

public class EncodedData implements Closeable {
    private final Item bytesReference;
    private ByteRange bytesRange;
    private ImageKind format = ImageKind.UNKNOWN;

    public EncodedData(Item bytesReference) {
        this.bytesReference = bytesReference.copy();
    }

    public static void closeSafely(EncodedData data) {
        if (data != null) {
            data.close();
        }
    }

    public int getSize() {
        return ((PooledBytes) bytesReference.get()).size();
    }

    public InputStream getInputStream() {
        return ((PooledBytes) bytesReference.get()).openStream();
    }

    public ByteRange getBytesRange() {
        return bytesRange;
    }

    public void setBytesRange(ByteRange bytesRange) {
        this.bytesRange = bytesRange;
    }

    public ImageKind getFormat() {
        return format;
    }

    /** Format detection is not rebuilt: the format stays UNKNOWN, which may be cached. */
    public void parseMetadata() {
    }

    @Override
    public void close() {
        bytesReference.close();
    }
}
