// Stands in for the image-pipeline library's stateful producer runnable: runs getResult() once on
// the executor and hands the result to the consumer, or the failure; cancel() cancels it if it has
// not started. The listener hears the start and how it ended.
package unnamed;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class StatefulProducerRunnable implements Runnable {
    private static final int CREATED = 0;
    private static final int RUNNING = 1;
    private static final int CANCELLED = 2;
    private static final int FINISHED = 3;

    private final AtomicInteger state = new AtomicInteger(CREATED);
    private final ImageConsumer consumer;
    private final Listener listener;
    private final RequestContext context;
    private final String producerName;

    protected StatefulProducerRunnable(ImageConsumer consumer, Listener listener, RequestContext context, String producerName) {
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
            result = getResult();
        } catch (Exception e) {
            state.set(FINISHED);
            onFailure(e);
            return;
        }
        if (!state.compareAndSet(RUNNING, FINISHED)) {
            disposeResult(result);
            return;
        }
        try {
            onSuccess(result);
        } finally {
            disposeResult(result);
        }
    }

    /** Cancels the task unless it has already started. */
    public void cancel() {
        // Cancellation extras come from getExtraMap(null) here; the library asks a separate
        // cancellation hook, which gives null unless overridden.
        if (state.compareAndSet(CREATED, CANCELLED)) {
            listener.onCancelled(context, producerName,
                    listener.needsExtras(context, producerName) ? getExtraMap(null) : null);
            consumer.onCancellation();
        }
    }

    /** Produces the result on the executor. */
    protected abstract Object getResult() throws Exception;

    /** Releases a result once the consumer has had it. */
    protected abstract void disposeResult(Object result);

    /** Extras reported with a success. */
    protected abstract Map getExtraMap(Object result);

    protected void onSuccess(Object result) {
        listener.onSucceeded(context, producerName,
                listener.needsExtras(context, producerName) ? getExtraMap(result) : null);
        consumer.onNewResult(result, 1);
    }

    protected void onFailure(Exception e) {
        listener.onFailed(context, producerName, e, null);
        consumer.onFailure(e);
    }
}
