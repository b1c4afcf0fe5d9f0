// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** The random source of newer platforms. */
public class NewerPlatformRandom extends PlatformRandom {
}
