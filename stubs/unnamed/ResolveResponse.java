// Stands in for the sign-in resolution (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class ResolveResponse {
    private final ConnectionResult connectionResult;
    private final Object accessor;

    public ResolveResponse(ConnectionResult connectionResult, Object accessor) {
        this.connectionResult = connectionResult;
        this.accessor = accessor;
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public Object getAccessor() {
        return accessor;
    }
}
