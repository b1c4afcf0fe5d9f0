// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Thread-context elements: this context type has none, so there is never anything to install. */
public final class ThreadContextUtil {
    public static final Object NO_ELEMENTS = new Object();

    private ThreadContextUtil() {
    }

    public static Object update(ElementContext context, Object countOrElement) {
        return NO_ELEMENTS;
    }

    public static void restore(ElementContext context, Object oldState) {
    }
}
