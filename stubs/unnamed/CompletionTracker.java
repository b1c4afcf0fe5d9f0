// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Records a changed thread context for restoring on completion; never reached without thread-context elements. */
public final class CompletionTracker {
    private CompletionTracker() {
    }

    /**
     * Does nothing; the coroutines library saves these to restore on completion.
     */
    public static void register(Resumable continuation, ElementContext context, Object oldValue) {
    }
}
