// Stands in for the features a client requires (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class FeatureSets {
    public static final FeatureInfo[] REQUIRED = new FeatureInfo[0];

    private FeatureSets() {
    }
}
