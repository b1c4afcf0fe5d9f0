// Stands in for the client connection listeners (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.Bundle;

public final class ClientListeners {
    private ClientListeners() {
    }

    public interface ConnectionListener {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface FailureListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
