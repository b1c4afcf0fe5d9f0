/*
 * Item that warns about and reports instances finalized without being closed. copy, which clone
 * also uses, requires a valid item and returns a new TrackedCloseable sharing the same
 * sharedReference and leakHandler. It captures a fresh Throwable only when this item kept a stack
 * trace. finalize returns early when closed is set; otherwise it logs identity hashes and the
 * referent's class name, passes the shared reference and stack trace to leakHandler, and closes
 * this item. It always calls super.finalize.
 */
package unnamed;

public class TrackedCloseable extends Item {
    private TrackedCloseable(SharedReference parent, Item.LeakHandler queue,
                             Throwable stack) {
        super(parent, queue, stack);
    }

    TrackedCloseable(Object referent, ResourceReleaser refQueue,
                     Item.LeakHandler queue, Throwable stack) {
        super(referent, refQueue, queue, stack, true);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Item copy() {
        StateChecks.checkState(isValid());
        return new TrackedCloseable(sharedReference, leakHandler,
                (stackTrace != null)
                        ? new Throwable() : null);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            synchronized (this) {
                if (closed) {
                    return;
                }
            }

            Object got = sharedReference.get();

            LogUtil.warn(StringDecoder.INSTANCE.decode(6032), StringDecoder.INSTANCE.decode(6033),
                    System.identityHashCode(this),
                    System.identityHashCode(sharedReference),
                    got == null ? null : got.getClass().getName()
            );

            final Item.LeakHandler queue = leakHandler;
            if (queue != null) {
                queue.onLeak(sharedReference, stackTrace);
            }

            close();
        } finally {
            super.finalize();
        }
    }
}
