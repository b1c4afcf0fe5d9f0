// Stands in for the image-pipeline library's producer listener (renamed copy): each producer's
// start, success, failure, cancellation, and whether it wants an extras map. Defaults ignore
// the event.
package unnamed;

import java.util.Map;

public interface Listener {
    default void onStarted(RequestContext context, String producerName) {
    }

    default void onSucceeded(RequestContext context, String producerName, Map extras) {
    }

    default void onFailed(RequestContext context, String producerName, Throwable error, Map extras) {
    }

    default void onCancelled(RequestContext context, String producerName, Map extras) {
    }

    default void onUltimateProducerReached(RequestContext context, String producerName, boolean successful) {
    }

    default boolean needsExtras(RequestContext context, String producerName) {
        return false;
    }
}
