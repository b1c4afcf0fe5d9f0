// Stands in for the service-connection supervisor (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares one binding per service among its clients; a client that joins a connected binding is
 * told at once. A bind that gets no callback in time is
 * reported (message 1); a binding left without clients is unbound after a delay (message 0).
 */
public final class ServiceConnectionManager {
    static final long BIND_TIMEOUT_MILLIS = 5000L;
    static final long UNBIND_DELAY_MILLIS = 5000L;

    private final Map<ComponentKey, ConnectionRecord> connections = new HashMap<>();
    private final Context context;
    private final Handler handler;

    public ServiceConnectionManager(Context context, Looper looper) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(looper, new ConnectionHandler(this, null));
    }

    static Map<ComponentKey, ConnectionRecord> getConnections(ServiceConnectionManager manager) {
        return manager.connections;
    }

    public boolean bind(ComponentKey key, ServiceConnection client) {
        synchronized (connections) {
            handler.removeMessages(0, key);
            ConnectionRecord record = connections.get(key);
            if (record == null) {
                record = new ConnectionRecord(key, context);
                connections.put(key, record);
            }
            record.add(client);
            if (record.getState() == 1) {
                client.onServiceConnected(record.getComponentName(), record.getBinder());
            } else if (!record.isBound()) {
                record.bind();
                handler.sendMessageDelayed(Message.obtain(handler, 1, key), BIND_TIMEOUT_MILLIS);
            }
            return record.isBound();
        }
    }

    public void unbind(ComponentKey key, ServiceConnection client) {
        synchronized (connections) {
            ConnectionRecord record = connections.get(key);
            if (record == null) {
                throw new IllegalStateException(String.valueOf(key));
            }
            record.remove(client);
            if (record.isIdle()) {
                handler.sendMessageDelayed(Message.obtain(handler, 0, key), UNBIND_DELAY_MILLIS);
            }
        }
    }
}
