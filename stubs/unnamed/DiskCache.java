// Stands in for the image-pipeline library's buffered disk cache (renamed copy): keeps the
// bytes of each entry in memory under its key.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiskCache {
    private final Map entries = new HashMap();

    /** A lookup whose flag is already set is cancelled; a miss gives a null result. */
    public CacheTask get(DiskCacheKey key, AtomicBoolean isCancelled) {
        if (isCancelled.get()) {
            return CacheTask.forError(new CancellationException());
        }
        byte[] bytes;
        synchronized (this) {
            bytes = (byte[]) entries.get(key);
        }
        if (bytes == null) {
            return CacheTask.forResult(null);
        }
        Item reference = Item.of(new PooledBytes(bytes));
        try {
            return CacheTask.forResult(new EncodedData(reference));
        } finally {
            reference.close();
        }
    }

    public void put(DiskCacheKey key, EncodedData data) {
        try (InputStream in = data.getInputStream()) {
            // The write happens at once on the caller's thread; the library stages the image and
            // writes it to disk in the background.
            byte[] bytes = in.readAllBytes();
            synchronized (this) {
                entries.put(key, bytes);
            }
        } catch (IOException e) {
            LogUtil.warn("DiskCache", "write failed: %s", e);
        }
    }

    public synchronized void remove(DiskCacheKey key) {
        entries.remove(key);
    }
}
