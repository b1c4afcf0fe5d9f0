// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A function that a reference names. */
public interface Alias extends Binding {
}
