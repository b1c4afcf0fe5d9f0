/*
 * A service client that configures a base client with a fixed connection constant, a sign-in
 * requirement, a minimum APK version and required features. It also turns the bound IBinder into a
 * service interface.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class ServiceClient extends BaseServiceClient {
    public ServiceClient(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        super(context, looper, 126, settings, callbacks, failedListener);
    }

    @Override
    protected final String getServiceDescriptor() {
        return StringLookup.Table.get(26908);
    }

    @Override
    protected final String getStartServiceAction() {
        return StringLookup.Table.get(26909);
    }

    @Override
    public final boolean requiresSignIn() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        ServiceInterfaceProxy proxy;
        // A null binder yields a null interface.
        if(binder == null) {
            proxy = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface(StringLookup.Table.get(26910));
            // A binder in the same process returns its local implementation, which is used
            // directly. Otherwise a proxy is built around the binder for cross-process calls.
            if(localInterface instanceof ServiceInterfaceProxy) {
                proxy = (ServiceInterfaceProxy)localInterface;
            } else {
                proxy = new ServiceInterfaceProxy(binder);
            }
        }

        return proxy;
    }

    @Override
    public final FeatureInfo[] getRequiredFeatures() {
        return FeatureSets.REQUIRED;
    }
}
