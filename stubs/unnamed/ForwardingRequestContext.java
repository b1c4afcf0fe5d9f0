// Stands in for the image-pipeline library's delegating producer context (renamed copy): the
// wrapped context with another request.
package unnamed;

import java.util.Map;

public class ForwardingRequestContext implements RequestContext {
    private final PipelineRequest request;
    private final RequestContext delegate;

    public ForwardingRequestContext(PipelineRequest request, RequestContext delegate) {
        this.request = request;
        this.delegate = delegate;
    }

    @Override
    public PipelineRequest getRequest() {
        return request;
    }

    @Override
    public String getId() {
        return delegate.getId();
    }

    @Override
    public Listener getListener() {
        return delegate.getListener();
    }

    @Override
    public Object getCallerContext() {
        return delegate.getCallerContext();
    }

    @Override
    public int getLowestLevel() {
        return delegate.getLowestLevel();
    }

    @Override
    public boolean isFinished() {
        return delegate.isFinished();
    }

    @Override
    public boolean isIntermediateExpected() {
        return delegate.isIntermediateExpected();
    }

    @Override
    public RequestPriority getPriority() {
        return delegate.getPriority();
    }

    @Override
    public Object getConfig() {
        return delegate.getConfig();
    }

    @Override
    public Map getExtras() {
        return delegate.getExtras();
    }

    @Override
    public void putExtras(Map extras) {
        delegate.putExtras(extras);
    }

    @Override
    public void putExtra(String key, Object value) {
        delegate.putExtra(key, value);
    }

    @Override
    public void addCallbacks(ContextCallbacks callbacks) {
        delegate.addCallbacks(callbacks);
    }
}
