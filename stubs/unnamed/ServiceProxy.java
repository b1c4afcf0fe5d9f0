// Stands in for the binder proxy base (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/** The caller side of a remote interface: its binder and interface token. */
public class ServiceProxy implements IInterface {
    private final IBinder remote;
    protected final String descriptor;

    protected ServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
