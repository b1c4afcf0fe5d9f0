// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** A property without a receiver argument. */
public interface Property extends Binding {
}
