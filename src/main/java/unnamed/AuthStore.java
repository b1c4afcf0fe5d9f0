/*
 * getInstance always builds a new wrapper around the given context, and clearAccount passes that
 * context with the username to AuthManager.clearUser. No state is kept between instances.
 */
package unnamed;

import android.content.Context;

/**
 * Account housekeeping for the app's current (first enrolled) account.
 */
final class AuthStore {
    /** Storage mode read when device ids and keys are built; 0 is the only mode. */
    static int mode;
    private final Context context;

    private AuthStore(Context context) {
        this.context = context;
    }

    static AuthStore getInstance(Context context) {
        return new AuthStore(context);
    }

    /** Removes the user's stored data and keys. */
    void clearAccount(String username) {
        AuthManager.clearUser(context, username);
    }
}
