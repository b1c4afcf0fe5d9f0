// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A property reference; without full reflection it is its own binding. */
public abstract class PropertyReference extends AbstractKey implements Property {
    protected PropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    @Override
    protected Binding createBinding() {
        return this;
    }
}
