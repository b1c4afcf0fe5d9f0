// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/**
 * A state-machine continuation: resumeWith runs k with the result and hands what it returns to the
 * completion, looping instead of recursing through chained ResumableBase completions.
 */
public abstract class ResumableBase implements Resumable {
    private final Resumable completion;

    protected ResumableBase(Resumable completion) {
        this.completion = completion;
    }

    protected abstract Object k(Object result);

    protected void releaseIntercepted() {
    }

    @Override
    public final void resumeWith(Object result) {
        ResumableBase current = this;
        Object param = result;
        while (true) {
            Resumable next = current.completion;
            Object outcome;
            try {
                outcome = current.k(param);
                if (outcome == CoroutineState.COROUTINE_SUSPENDED) {
                    return;
                }
            } catch (Throwable exception) {
                outcome = Failures.create(exception);
            }
            current.releaseIntercepted();
            if (!(next instanceof ResumableBase)) {
                next.resumeWith(outcome);
                return;
            }
            current = (ResumableBase) next;
            param = outcome;
        }
    }
}
