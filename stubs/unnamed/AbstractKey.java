// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A callable reference: receiver, owner class, name and JVM signature; resolves lazily to its binding. */
public abstract class AbstractKey implements Binding {
    public static final Object NO_RECEIVER = new Object();

    private final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    private final boolean isTopLevel;
    private transient Binding reflected;

    protected AbstractKey(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    protected abstract Binding createBinding();

    public Binding resolve() {
        Binding result = reflected;
        if (result == null) {
            result = createBinding();
            reflected = result;
        }
        return result;
    }

    public Object getReceiver() {
        return receiver;
    }

    public Class getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }
}
