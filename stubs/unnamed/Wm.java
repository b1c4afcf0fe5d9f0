// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Holds the empty context. */
public final class Wm {
    public static final ElementContext a = EmptyElementContext.INSTANCE;

    private Wm() {
    }
}
