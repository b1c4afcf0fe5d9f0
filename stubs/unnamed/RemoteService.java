// Stands in for the location service interface (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface RemoteService {
    void submit(ServiceRequest request, TaskResultCallback callback, Object extra);
}
