// Stands in for the sign-in callbacks stub (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.IBinder;

/** Receives the sign-in response in-process, so it has no binder of its own. */
public abstract class BaseClient implements CredentialsCallback {
    @Override
    public IBinder asBinder() {
        return null;
    }
}
