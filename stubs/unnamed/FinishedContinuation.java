// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Marks a continuation whose intercepted copy was released: it must not be resumed again. */
public final class FinishedContinuation implements Resumable {
    public static final FinishedContinuation INSTANCE = new FinishedContinuation();

    private FinishedContinuation() {
    }

    @Override
    public ElementContext getContext() {
        throw new IllegalStateException();
    }

    @Override
    public void resumeWith(Object result) {
        throw new IllegalStateException();
    }
}
