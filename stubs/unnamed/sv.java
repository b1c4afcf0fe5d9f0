// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A suspending block of one receiver: returns its result or COROUTINE_SUSPENDED. */
public interface sv {
    Object f(Object receiver, Resumable continuation);
}
