// Stands in for the bound-service client base (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

/** A client of one bound service: turns the binder it is given into the service interface. */
public abstract class BaseServiceClient {
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle hint);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final int serviceId;
    private IInterface service;

    /**
     * Keeps only the service id and drops the context, looper, settings and listeners, which the
     * library client keeps to bind and report connection changes.
     */
    protected BaseServiceClient(Context context, Looper looper, int serviceId, ClientSettings settings,
            ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        this.serviceId = serviceId;
    }

    protected abstract String getServiceDescriptor();

    protected abstract String getStartServiceAction();

    public abstract boolean requiresSignIn();

    public abstract int getMinApkVersion();

    protected abstract IInterface createServiceInterface(IBinder binder);

    public abstract FeatureInfo[] getRequiredFeatures();

    public final void onServiceBound(IBinder binder) {
        service = createServiceInterface(binder);
    }

    public final IInterface getService() {
        if (service == null) {
            throw new IllegalStateException("not connected");
        }
        return service;
    }

    /** Sends the request to the bound service, which answers through the sink. */
    public void send(RequestOptions options, ResultSink sink) {
        try {
            ((ServiceInterfaceProxy) getService()).send(options, sink);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
