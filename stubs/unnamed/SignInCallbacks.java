// Stands in for the sign-in result callbacks (renamed Play-services copy), with only what its callers use.
package unnamed;

import java.util.Set;

public interface SignInCallbacks {
    /** Sign-in did not complete. */
    void b(ConnectionResult result);

    /** Signed in: the account accessor and the granted scopes. */
    void c(Object accessor, Set scopes);
}
