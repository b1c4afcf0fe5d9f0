/*
 * Abstract type that joins ServiceClient's connection callbacks with Android's ServiceConnection,
 * adding nothing of its own.
 */
package unnamed;

import android.content.ServiceConnection;

public abstract class ServiceConnector implements ServiceClient.ConnectionCallbacks, ServiceConnection {

}
