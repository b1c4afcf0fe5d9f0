// Stands in for the remote location callback (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface RemoteLocationCallback {
    void onAvailabilityChanged();
}
