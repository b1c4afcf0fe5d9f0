// Stands in for the status callback stub (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.common.api.Status;

public abstract class StatusListenerBase {
    public abstract void onStatus(Status status);
}
