// Stands in for the image-pipeline library's base consumer (renamed copy): passes calls to the
// *Impl methods until a last result, a failure or a cancellation; later calls are dropped.
package unnamed;

public abstract class ConsumerBase implements ImageConsumer {
    private boolean finished;

    public static boolean isLast(int status) {
        return ConsumerStatus.isLast(status);
    }

    public static boolean isNotLast(int status) {
        return ConsumerStatus.isNotLast(status);
    }

    @Override
    public synchronized void onNewResult(Object newResult, int status) {
        if (finished) {
            return;
        }
        finished = isLast(status);
        // The Impl call is not wrapped here, so an exception it throws reaches the caller; the
        // library's base consumer catches it and hands it to onUnhandledException.
        onNewResultImpl(newResult, status);
    }

    @Override
    public synchronized void onFailure(Throwable throwable) {
        if (finished) {
            return;
        }
        finished = true;
        onFailureImpl(throwable);
    }

    @Override
    public synchronized void onCancellation() {
        if (finished) {
            return;
        }
        finished = true;
        onCancellationImpl();
    }

    @Override
    public synchronized void onProgressUpdate(float progress) {
        if (!finished) {
            onProgressUpdateImpl(progress);
        }
    }

    protected abstract void onNewResultImpl(Object newResult, int status);

    protected abstract void onFailureImpl(Throwable throwable);

    protected abstract void onCancellationImpl();

    protected void onProgressUpdateImpl(float progress) {
    }
}
