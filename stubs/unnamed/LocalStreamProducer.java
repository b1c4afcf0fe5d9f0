// Stands in for the image-pipeline library's local fetch producer (renamed copy): on the
// executor, fetch the request's bytes and hand them to the consumer as the last result, or
// report the failure; the listener hears the producer's start and finish.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public abstract class LocalStreamProducer implements ResultProducer {
    private final Executor executor;
    private final BufferStreamFactory bufferFactory;

    protected LocalStreamProducer(Executor executor, BufferStreamFactory bufferFactory) {
        this.executor = executor;
        this.bufferFactory = bufferFactory;
    }

    @Override
    public void produceResults(ImageConsumer consumer, RequestContext context) {
        Listener listener = context.getListener();
        String name = getProducerName();
        listener.onStarted(context, name);
        // Cancellation is not watched in this stub, unlike the library, which cancels the pending
        // fetch when the request is cancelled.
        executor.execute(() -> {
            EncodedData data;
            try {
                data = fetch(context.getRequest());
            } catch (Exception e) {
                listener.onFailed(context, name, e, null);
                consumer.onFailure(e);
                return;
            }
            listener.onSucceeded(context, name, null);
            try {
                consumer.onNewResult(data, 1);
            } finally {
                EncodedData.closeSafely(data);
            }
        });
    }

    /** Reads the whole stream (length is a size hint, or -1) into pooled bytes, then closes it. */
    protected EncodedData toImageData(InputStream stream, int length) throws IOException {
        Item reference = null;
        try (InputStream in = stream) {
            BufferOutputStream out = bufferFactory.newOutputStream(Math.max(length, 0));
            in.transferTo(out);
            reference = Item.of(out.toBuffer());
            return new EncodedData(reference);
        } finally {
            Item.closeSafely(reference);
        }
    }

    protected abstract EncodedData fetch(PipelineRequest request) throws IOException;

    protected abstract String getProducerName();
}
