/*
 * Builds a store key prefix from the app's uid followed by a colon.
 */
package unnamed;

import android.content.Context;

/**
 * The prefix of per-app store keys: the app's Linux user id, so that each user profile's copy
 * of the app gets its own keys.
 */
final class KeyPrefix {
    private KeyPrefix() {
    }

    static String of(Context context) {
        // uid 10123 gives "10123:".
        return context.getApplicationInfo().uid + ":";
    }
}
