// Stands in for the location API definition (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class ApiDefinitions {
    public static final Api API = new Api(new LocationService());

    private ApiDefinitions() {
    }
}
