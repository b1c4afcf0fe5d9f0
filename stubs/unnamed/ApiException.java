// Stands in for the API exception (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.common.api.Status;

/** A call that ended with a failed status. */
public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        // A null status message shows as null here; the library's message shows nothing.
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }
}
