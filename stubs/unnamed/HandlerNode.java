// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A cancellation handler node: called with the cause. */
public abstract class HandlerNode {
    public abstract void invokeOnce(Throwable cause);

    public abstract Object invoke(Object p1);
}
