// Stands in for the image-pipeline library's closeable static bitmap (renamed copy): holds one
// reference to a bitmap with its quality info, rotation and orientation; close gives it up.
package unnamed;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseResource implements Closeable {
    private Item bitmapReference;
    private final ResourceKey resourceKey;
    private final int dataType;
    private final int size;
    private final Map extras = new HashMap();

    protected BaseResource(Item item, ResourceKey resourceKey, int dataType, int size) {
        this(resourceKey, dataType, size, Checks.checkNotNull(item.copy()));
    }

    protected BaseResource(Bitmap bitmap, BitmapPool bitmapPool, ResourceKey resourceKey, int dataType, int size) {
        this(resourceKey, dataType, size, new TrackedCloseable(Checks.checkNotNull(bitmap), bitmapPool, null, null));
    }

    private BaseResource(ResourceKey resourceKey, int dataType, int size, Item ownReference) {
        this.bitmapReference = ownReference;
        this.resourceKey = resourceKey;
        this.dataType = dataType;
        this.size = size;
    }

    public synchronized void putExtras(Map more) {
        extras.putAll(more);
    }

    public synchronized boolean isClosed() {
        return bitmapReference == null;
    }

    @Override
    public void close() {
        Item reference;
        synchronized (this) {
            reference = bitmapReference;
            bitmapReference = null;
        }
        Item.closeSafely(reference);
    }
}
