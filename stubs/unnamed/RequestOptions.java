// Stands in for a service request (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.Parcel;

public final class RequestOptions extends ParcelableBase {
    private RequestOptions() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelWriter.finishObjectHeader(parcel, ParcelWriter.beginObjectHeader(parcel));
    }

    public static final class Builder {
        public RequestOptions build() {
            return new RequestOptions();
        }
    }
}
