// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Wraps a continuation so that resuming it goes through a dispatcher. */
public final class DispatchedResumable extends DispatchedTask implements Resumable {
    public final TaskDispatcher dispatcher;
    public final Resumable continuation;
    /**
     * Always null here; kotlinx-coroutines derives it from the context's thread-context elements.
     */
    public final Object countOrElement = null;
    private Object state;

    public DispatchedResumable(TaskDispatcher dispatcher, Resumable continuation) {
        super(1);
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public ElementContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        this.state = result;
        ContinuationDispatch.dispatch(this, this.resumeMode);
    }

    @Override
    public Resumable getDelegate() {
        return this;
    }

    @Override
    public Object takeState() {
        Object taken = this.state;
        this.state = null;
        return taken;
    }
}
