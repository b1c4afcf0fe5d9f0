// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A mutable property. */
public interface MutableProperty extends Binding {
}
