/*
 * Client-side binder proxy for one request. requestRemote writes the request parcelable and then
 * the callback binder into a fresh data parcel, and sends it with transaction code 12.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy extends BinderProxyBase implements IInterface
{
    RemoteProxy(final IBinder binder) {
        super(binder, StringDecoder.Table.decode(4423));
    }

    public final void requestRemote(final RemoteRequest request, final CredentialsCallback credentialsCallback) throws RemoteException {
        final Parcel data = this.obtainData();
        // Parcels are read in write order, so the request goes before the callback binder.
        ParcelCodec.writeParcelable(data, request);
        ParcelCodec.writeBinder(data, credentialsCallback);
        this.transact(12, data);
    }
}
