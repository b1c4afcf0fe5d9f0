/*
 * Handler node that passes a throwable to its callback at most once: the first invokeOnce flips an
 * atomic int from 0 to 1, and any later call, from any thread, finds it set and does nothing;
 * invoke casts its argument and returns Unit.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

final class OnceThrowableHandler extends HandlerNode {
    private final Callback callback;
    // Accessed only through INVOKED_UPDATER
    private volatile int _invoked;
    private static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater
            .newUpdater(OnceThrowableHandler.class, StringDecoder.INSTANCE.decode(22093));

    public OnceThrowableHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void invokeOnce(Throwable cause) {
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.callback.onResult(cause);
        }
    }

    @Override
    public Object invoke(Object p1) {
        this.invokeOnce((Throwable)p1);
        return kotlin.Unit.INSTANCE;
    }
}
