// Stands in for the sign-in completion listener (renamed Play-services / AndroidX copy), with only what its callers use.
package unnamed;

public interface SignInConnectionListener {
    void onComplete();
}
