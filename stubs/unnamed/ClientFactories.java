// Stands in for the sign-in client factory (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class ClientFactories {
    public static final ApiSpec.Factory DEFAULT = new ClientBuilder();

    private ClientFactories() {
    }
}
