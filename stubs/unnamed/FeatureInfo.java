// Stands in for a service feature (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class FeatureInfo {
    public final String name;
    public final long version;

    public FeatureInfo(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
