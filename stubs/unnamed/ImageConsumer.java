// Stands in for the image-pipeline library's consumer (renamed copy; the first commit calls it
// ResultConsumer, a name the Play-services copies use for another class): receives a producer's
// results, failure, cancellation and progress.
package unnamed;

public interface ImageConsumer {
    void onNewResult(Object newResult, int status);

    void onFailure(Throwable throwable);

    void onCancellation();

    void onProgressUpdate(float progress);
}
