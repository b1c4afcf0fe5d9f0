// Stands in for the remote service interface (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Sends requests to the bound service: transaction 1 carries the options and the result sink. */
public class ServiceInterfaceProxy extends BinderProxyBase implements IInterface {
    public ServiceInterfaceProxy(IBinder binder) {
        super(binder, StringLookup.Table.get(26910));
    }

    public void send(RequestOptions options, ResultSink sink) throws RemoteException {
        Parcel data = obtainData();
        ParcelCodec.writeParcelable(data, options);
        ParcelCodec.writeBinder(data, sink);
        transact(1, data);
    }
}
