// Stands in for an API client that may sign in (renamed Play-services / AndroidX copy), with only what its callers use.
package unnamed;

public interface GoogleApiClient {
    /** Starts sign-in if needed; true when listener will be told once it completes. */
    boolean maybeSignIn(SignInConnectionListener listener);
}
