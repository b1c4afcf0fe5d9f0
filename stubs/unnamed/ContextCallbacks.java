// Stands in for the image-pipeline library's producer-context callbacks (renamed copy).
package unnamed;

public interface ContextCallbacks {
    void onCancellationRequested();

    default void onIntermediateChanged() {
    }

    default void onPriorityChanged() {
    }

    default void onFinishedChanged() {
    }
}
