/*
 * Gives a new KeyValueStore for the given context on every call.
 */
package unnamed;

import android.content.Context;

/**
 * Opens the secure store of a context's app.
 */
public final class KeyValueStores {
    private KeyValueStores() {
    }

    public static KeyValueStore forContext(Context context) {
        return new KeyValueStore(context);
    }
}
