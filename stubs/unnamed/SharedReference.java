// Stands in for the image-pipeline library's shared reference (renamed copy): a value with a
// reference count; the releaser gets the value when the count drops to zero.
package unnamed;

public final class SharedReference {
    private Object value;
    private int count = 1;
    private final ResourceReleaser releaser;

    /**
     * Accepts a null value or releaser, unlike the library's constructor, which rejects both.
     */
    public SharedReference(Object value, ResourceReleaser releaser) {
        this.value = value;
        this.releaser = releaser;
    }

    public synchronized Object get() {
        return value;
    }

    synchronized void addReference() {
        StateChecks.checkState(count > 0);
        count++;
    }

    void deleteReference() {
        Object released;
        synchronized (this) {
            StateChecks.checkState(count > 0);
            if (--count > 0) {
                return;
            }
            released = value;
            value = null;
        }
        if (releaser != null) {
            releaser.release(released);
        }
    }
}
