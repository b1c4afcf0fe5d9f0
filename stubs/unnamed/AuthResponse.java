// Stands in for the sign-in response (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.Parcel;

/** The sign-in answer: the connection result, and what to resolve when it asks for more. */
public class AuthResponse extends ParcelableBase {
    private final ConnectionResult connectionResult;
    private final ResolveResponse resolveResponse;

    public AuthResponse(ConnectionResult connectionResult, ResolveResponse resolveResponse) {
        this.connectionResult = connectionResult;
        this.resolveResponse = resolveResponse;
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public ResolveResponse getResolveResponse() {
        return resolveResponse;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcels only the error code; the library also writes a version, the whole result and the
        // resolve response.
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, connectionResult.getErrorCode());
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
