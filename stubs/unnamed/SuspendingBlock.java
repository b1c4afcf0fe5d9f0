// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A suspending block of one receiver: returns its result or COROUTINE_SUSPENDED. */
public interface SuspendingBlock {
    Object invoke(Object receiver, Resumable continuation);
}
