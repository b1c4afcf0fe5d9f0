// Stands in for the location service (a device service, not rebuilt) (renamed Play-services copy), with only what its callers use.
package unnamed;

/** Answers every request at once with success and no location: this machine has no location fix. */
public final class LocationService implements RemoteService {
    @Override
    public void submit(ServiceRequest request, TaskResultCallback callback, Object extra) {
        callback.onResult(new com.google.android.gms.common.api.Status(0, null), null);
    }
}
