// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** The platform random source that the runtime picks. */
public class PlatformRandom {
}
