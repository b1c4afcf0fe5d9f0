// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

/** Platform implementations: the default pick, which VersionGuard overrides for newer levels. */
public class PlatformImplementations {
    public PlatformRandom defaultPlatformRandom() {
        return new PlatformRandom();
    }
}
