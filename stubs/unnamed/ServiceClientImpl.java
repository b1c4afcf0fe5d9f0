// Stands in for the connected service client (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class ServiceClientImpl implements RemoteServiceClient {
    private final RemoteService service;

    public ServiceClientImpl(RemoteService service) {
        this.service = service;
    }

    @Override
    public Object getService() {
        return service;
    }
}
