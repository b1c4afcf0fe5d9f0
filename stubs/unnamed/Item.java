// Stands in for the image-pipeline library's closeable reference (renamed copy): one share of a
// SharedReference; copies add shares, close gives this one up once. of/t make a reference whose
// releaser closes the value, closeSafely/i close a reference that may be null.
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public abstract class Item implements Cloneable, Closeable {
    private static final ResourceReleaser CLOSING_RELEASER = value -> {
        try {
            ((Closeable) value).close();
        } catch (IOException e) {
            LogUtil.warn("Item", "close failed: %s", e);
        }
    };

    protected boolean closed;
    protected final SharedReference sharedReference;
    protected final LeakHandler leakHandler;
    protected final Throwable stackTrace;

    /** Reports a reference that was never closed. */
    public interface LeakHandler {
        void onLeak(SharedReference reference, Throwable stackTrace);
    }

    protected Item(SharedReference parent, LeakHandler leakHandler, Throwable stackTrace) {
        parent.addReference();
        this.sharedReference = parent;
        this.leakHandler = leakHandler;
        this.stackTrace = stackTrace;
    }

    /**
     * keepAlive is not passed on here; the image-pipeline library hands it to the shared
     * reference.
     */
    protected Item(Object referent, ResourceReleaser releaser, LeakHandler leakHandler, Throwable stackTrace,
            boolean keepAlive) {
        this.sharedReference = new SharedReference(referent, releaser);
        this.leakHandler = leakHandler;
        this.stackTrace = stackTrace;
    }

    public static Item of(Closeable value) {
        return value == null ? null : new TrackedCloseable(value, CLOSING_RELEASER, null, null);
    }

    public static Item t(Closeable value) {
        return of(value);
    }

    public static void closeSafely(Item item) {
        if (item != null) {
            item.close();
        }
    }

    public static void i(Item item) {
        closeSafely(item);
    }

    public abstract Item copy();

    public synchronized Object get() {
        StateChecks.checkState(!closed);
        return sharedReference.get();
    }

    public synchronized boolean isValid() {
        return !closed;
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        sharedReference.deleteReference();
    }
}
