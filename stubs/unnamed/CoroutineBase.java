// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A coroutine that is also its own job, running in its parent's context. */
public abstract class CoroutineBase extends JobBase implements Resumable {
    protected final ElementContext parentContext;

    public CoroutineBase(ElementContext parentContext, boolean initParentJob, boolean active) {
        this.parentContext = parentContext;
    }

    @Override
    public ElementContext getContext() {
        return parentContext;
    }

    @Override
    public void resumeWith(Object result) {
        // A successful result is dropped here; kotlinx-coroutines completes the coroutine with it.
        if (result instanceof Outcome.Failure) {
            cancelImpl(((Outcome.Failure) result).exception);
        }
    }
}
