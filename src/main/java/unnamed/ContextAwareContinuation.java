/*
 * A continuation base that keeps its own context and lazily caches an intercepted form of itself.
 * intercepted() asks the context's Node element for a wrapper on its first call and stores the
 * result. releaseIntercepted() later hands that wrapper back to the Node and marks the cache with
 * a finished sentinel.
 */
package unnamed;

public abstract class ContextAwareContinuation extends ResumableBase {
    private final ElementContext context;
    /**
     * Null until intercepted() runs; holds this when no interceptor applies, and
     * FinishedContinuation.INSTANCE after release.
     */
    private transient Resumable cachedContext;

    public ContextAwareContinuation(Resumable completion, ElementContext coroutineContext) {
        super(completion);
        this.context = coroutineContext;
    }

    public ContextAwareContinuation(Resumable completion) {
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public ElementContext getContext() {
        ElementContext current = this.context;
        Checks.checkNotNull(current);
        return current;
    }

    @Override
    protected void releaseIntercepted() {
        Resumable cached = this.cachedContext;
        if (cached != null && cached != this) {
            ElementContext.Element element = this.getContext().get(Node.EMPTY_KEY);
            Checks.checkNotNull(element);
            ((Node) element).attach(cached);
        }

        this.cachedContext = FinishedContinuation.INSTANCE;
    }

    public final Resumable intercepted() {
        Resumable result = this.cachedContext;
        if (result == null) {
            Node interceptor = (Node) this.getContext().get(Node.EMPTY_KEY);
            result = this;
            if (interceptor != null) {
                result = interceptor.detach(this);
                // A null from detach falls back to this, so the cache is never left null after the
                // first call.
                if (result == null) {
                    result = this;
                }
            }

            this.cachedContext = result;
        }

        return result;
    }
}
