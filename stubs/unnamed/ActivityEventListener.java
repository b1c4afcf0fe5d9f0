// Stands in for the image-pipeline library's request listener (renamed copy): request start,
// success, failure and cancellation, and each producer's start, events and finish.
package unnamed;

import java.util.Map;

public interface ActivityEventListener {
    void onStart(RequestContext context);

    void onStop(RequestContext context);

    void onPause(RequestContext context);

    void onError(RequestContext context, Throwable throwable);

    void onName(RequestContext context, String producerName);

    void onTagged(RequestContext context, String producerName, String eventName);

    void onEvent(RequestContext context, String producerName, Map extras);

    void onEventError(RequestContext context, String producerName, Throwable throwable, Map extras);

    void onEventParams(RequestContext context, String producerName, Map extras);

    void onFlag(RequestContext context, String producerName, boolean successful);

    boolean onCheck(RequestContext context, String producerName);
}
