// Stands in for the image-pipeline library's stateful producer runnable (obfuscated name kept):
// runs c() once on the executor and hands the result to the consumer, or the failure; a() cancels
// it if it has not started. The listener hears the start and how it ended.
package unnamed;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class yZ implements Runnable {
    private static final int CREATED = 0;
    private static final int RUNNING = 1;
    private static final int CANCELLED = 2;
    private static final int FINISHED = 3;

    private final AtomicInteger state = new AtomicInteger(CREATED);
    private final ImageConsumer consumer;
    private final Listener listener;
    private final RequestContext context;
    private final String producerName;

    protected yZ(ImageConsumer consumer, Listener listener, RequestContext context, String producerName) {
        this.consumer = consumer;
        this.listener = listener;
        this.context = context;
        this.producerName = producerName;
        listener.onStarted(context, producerName);
    }

    @Override
    public final void run() {
        if (!state.compareAndSet(CREATED, RUNNING)) {
            return;
        }
        Object result;
        try {
            result = c();
        } catch (Exception e) {
            state.set(FINISHED);
            e(e);
            return;
        }
        if (!state.compareAndSet(RUNNING, FINISHED)) {
            b(result);
            return;
        }
        try {
            f(result);
        } finally {
            b(result);
        }
    }

    /** Cancels the task unless it has already started. */
    public void a() {
        if (state.compareAndSet(CREATED, CANCELLED)) {
            listener.onCancelled(context, producerName,
                    listener.needsExtras(context, producerName) ? i(null) : null);
            consumer.onCancellation();
        }
    }

    /** Produces the result on the executor. */
    protected abstract Object c() throws Exception;

    /** Releases a result once the consumer has had it. */
    protected abstract void b(Object result);

    /** Extras reported with a success. */
    protected abstract Map i(Object result);

    protected void f(Object result) {
        listener.onSucceeded(context, producerName,
                listener.needsExtras(context, producerName) ? i(result) : null);
        consumer.onNewResult(result, 1);
    }

    protected void e(Exception e) {
        listener.onFailed(context, producerName, e, null);
        consumer.onFailure(e);
    }
}
