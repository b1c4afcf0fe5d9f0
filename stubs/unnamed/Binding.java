// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A callable that a reference resolves to. */
public interface Binding {
}
