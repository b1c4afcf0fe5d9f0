// Stands in for the location client interface (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.tasks.Task;

public interface LocationClient {
    Task requestLocation(ServiceRequest request);
}
