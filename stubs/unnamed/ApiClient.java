// Stands in for the sign-in API client (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface ApiClient extends ApiSpec.Client {
    void startConnect();

    void attach(CredentialsCallback callback);
}
