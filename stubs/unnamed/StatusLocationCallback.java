// Stands in for the status-and-location callback (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.location.Location;
import com.google.android.gms.common.api.Status;

public interface StatusLocationCallback {
    void onResult(Status status, Location location);
}
