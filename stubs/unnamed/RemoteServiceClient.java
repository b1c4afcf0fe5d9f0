// Stands in for a connected service client (renamed Play-services copy), with only what its callers use.
package unnamed;

public interface RemoteServiceClient {
    Object getService();
}
