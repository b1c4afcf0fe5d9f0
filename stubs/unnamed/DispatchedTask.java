// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A resumption that a dispatcher runs later: its state is taken once and handed to the delegate. */
public abstract class DispatchedTask implements Runnable {
    public int resumeMode;

    protected DispatchedTask(int resumeMode) {
        this.resumeMode = resumeMode;
    }

    public abstract Resumable getDelegate();

    public abstract Object takeState();

    public Throwable getExceptionalResult(Object state) {
        return state instanceof Outcome.Failure ? ((Outcome.Failure) state).exception : null;
    }

    public Object getSuccessfulResult(Object state) {
        return state;
    }

    public void handleFatalException(Throwable exception, Throwable finallyException) {
        // This throws and ignores finallyException; kotlinx-coroutines instead reports an internal
        // error to the context's exception handler.
        throw new IllegalStateException(exception);
    }

    @Override
    public void run() {
        Resumable delegate = getDelegate();
        ContinuationDispatch.resumeUndispatched(this, delegate, delegate instanceof DispatchedResumable);
    }
}
