// Stands in for the image-pipeline library's pooled byte buffer (renamed copy): a closeable
// block of bytes.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

public final class PooledBytes implements Closeable {
    private byte[] bytes;

    public PooledBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public synchronized int size() {
        StateChecks.checkState(bytes != null);
        return bytes.length;
    }

    public synchronized InputStream openStream() {
        StateChecks.checkState(bytes != null);
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public synchronized void close() {
        bytes = null;
    }
}
