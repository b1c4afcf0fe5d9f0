// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Without full reflection a reference is its own binding. */
public final class BindingFactory {
    private BindingFactory() {
    }

    public static Binding create(QualifiedKey key) {
        return key;
    }
}
