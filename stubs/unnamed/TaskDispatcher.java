// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

public abstract class TaskDispatcher {
    public boolean isDispatchNeeded(ElementContext context) {
        return true;
    }

    public abstract void dispatch(ElementContext context, Runnable block);
}
