/*
 * Handles two message codes for a shared table of service connections keyed by ComponentKey,
 * locking that table for each message. Code 1 logs an error and, for a record in state 3, reports
 * a disconnect with the best component name it can find. Code 0 unbinds and removes a record that
 * is idle. Any other code returns false, so the Handler processes that message itself.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ConnectionHandler implements Handler.Callback {
  private final ServiceConnectionManager manager;

  ConnectionHandler(ServiceConnectionManager manager, ServiceListener listener) {
    this.manager = manager;
  }

  @Override
  public final boolean handleMessage(Message message) {
    ComponentName vComponentName;
    switch (message.what) {
      case 1:
        // Locks the same map that the lookup and removal use, so checking and changing a record
        // happen as one step against other code holding this lock.
        synchronized (ServiceConnectionManager.getConnections(manager)) {
          ComponentKey key = (ComponentKey) message.obj;
          ConnectionRecord item = ServiceConnectionManager.getConnections(manager).get(key);
          // Only a record in state 3 is reported; a missing record or any other state changes
          // nothing and the message still counts as handled.
          if (item != null && item.getState() == 3) {
            String constText1 = Strings.Decoder.get(17899);
            String valueOf = String.valueOf(key);
            // Capacity is the key text's length plus 47 spare chars.
            StringBuilder stringBuilder = new StringBuilder(valueOf.length() + 47);
            stringBuilder.append(constText1);
            stringBuilder.append(valueOf);
            // The new Exception is attached only so the log carries a stack trace.
            Log.e(Strings.Decoder.get(17900), stringBuilder.toString(), new Exception());
            // Picks the record's component name, then the key's, then one built from the key's
            // package, which must be non-null at that point.
            vComponentName = item.getComponentName();
            if (vComponentName == null) {
              vComponentName = key.getComponentName();
            }
            if (vComponentName == null) {
              String vPackage = key.getPackage();
              Checks.checkNotNull(vPackage);
              vComponentName = new ComponentName(vPackage, Strings.Decoder.get(17901));
            }
            item.onServiceDisconnected(vComponentName);
          }
        }
        return true;
      case 0:
        synchronized (ServiceConnectionManager.getConnections(manager)) {
          ComponentKey key = (ComponentKey) message.obj;
          ConnectionRecord vServiceConnection = ServiceConnectionManager.getConnections(manager).get(key);
          // An idle record is unbound first if still bound, then removed; a busy or missing record
          // stays in the table.
          if (vServiceConnection != null && vServiceConnection.isIdle()) {
            if (vServiceConnection.isBound()) {
              vServiceConnection.unbind(Strings.Decoder.get(17902));
            }
            ServiceConnectionManager.getConnections(manager).remove(key);
          }
        }
        return true;
    }
    return false;
  }
}
