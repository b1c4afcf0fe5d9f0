// Stands in for the messenger IPC client (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.util.SparseArray;

/** Requests sent to a service messenger, by id, until their replies arrive. */
public class MessengerClient {
    public final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    /** Called when a request is answered; the in-process client has no binding to release. */
    public void onRequestRemoved() {
    }
}
