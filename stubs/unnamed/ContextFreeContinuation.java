// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A continuation that runs without a context of its own. */
public abstract class ContextFreeContinuation extends ResumableBase {
    protected ContextFreeContinuation(Resumable completion) {
        // The completion's context is not checked here; the Kotlin runtime requires it to be the
        // empty context.
        super(completion);
    }

    @Override
    public ElementContext getContext() {
        return EmptyElementContext.INSTANCE;
    }
}
