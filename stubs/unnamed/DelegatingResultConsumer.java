// Stands in for the image-pipeline library's delegating consumer (renamed copy): failure,
// cancellation and progress go on to the wrapped consumer.
package unnamed;

public abstract class DelegatingResultConsumer extends ConsumerBase {
    private final ImageConsumer consumer;

    public DelegatingResultConsumer(ImageConsumer consumer) {
        this.consumer = consumer;
    }

    public ImageConsumer getConsumer() {
        return consumer;
    }

    @Override
    protected void onFailureImpl(Throwable throwable) {
        consumer.onFailure(throwable);
    }

    @Override
    protected void onCancellationImpl() {
        consumer.onCancellation();
    }

    @Override
    protected void onProgressUpdateImpl(float progress) {
        consumer.onProgressUpdate(progress);
    }
}
