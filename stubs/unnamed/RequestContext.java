// Stands in for the image-pipeline library's producer context (renamed copy; other files call
// it Activity2): the request, its listener, flags, extras and callbacks.
package unnamed;

import java.util.Map;

public interface RequestContext {
    PipelineRequest getRequest();

    String getId();

    Listener getListener();

    Object getCallerContext();

    int getLowestLevel();

    boolean isFinished();

    boolean isIntermediateExpected();

    RequestPriority getPriority();

    Object getConfig();

    Map getExtras();

    void putExtras(Map extras);

    void putExtra(String key, Object value);

    void addCallbacks(ContextCallbacks callbacks);

    default void putOriginExtra(String origin) {
        putExtra("origin", origin);
    }

    default void putOriginExtra(String origin, String subcategory) {
        putExtra("origin", origin);
        putExtra("origin_sub", subcategory);
    }
}
