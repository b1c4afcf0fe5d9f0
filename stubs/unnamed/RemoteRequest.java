// Stands in for the sign-in request (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.Parcel;

public final class RemoteRequest extends ParcelableBase {
    private final int clientId;

    public RemoteRequest(int clientId) {
        this.clientId = clientId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, clientId);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
