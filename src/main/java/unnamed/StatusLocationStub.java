/*
 * Unpacks binder transaction 1 into a Status followed by a Location, in that order, checks that
 * the parcel was read completely, and delivers both to onResult. Any other transaction code
 * returns false to report it unhandled. The constructor passes a decoded descriptor string to
 * BinderStub.
 */
package unnamed;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

/**
 * Binder stub that receives a status together with a location.
 */
public abstract class StatusLocationStub extends BinderStub implements StatusLocationCallback {
    public StatusLocationStub() {
        super(StringDecoder.INSTANCE.decode(5248));
    }

    @Override
    protected final boolean dispatchTransaction(int transactionId, Parcel data, Parcel reply, int flags) {
        switch (transactionId) {
            case 1:
                Status status = (Status) ParcelCodec.createParcelable(data, Status.CREATOR);
                Location location = (Location) ParcelCodec.createParcelable(data, Location.CREATOR);
                ParcelCodec.checkFullyRead(data);
                onResult(status, location);
                return true;
            default:
                return false;
        }
    }
}
