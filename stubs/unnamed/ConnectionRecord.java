// Stands in for the shared service connection (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

/**
 * One binding shared by its clients. States: 1 connected, 2 disconnected, 3 binding (waiting for
 * the connection callback).
 */
public final class ConnectionRecord implements ServiceConnection {
    private final ComponentKey key;
    private final Context context;
    private final Set<ServiceConnection> clients = new HashSet<>();
    private int state = 2;
    private boolean bound;
    private ComponentName componentName;
    private IBinder binder;

    ConnectionRecord(ComponentKey key, Context context) {
        this.key = key;
        this.context = context;
    }

    public int getState() {
        return state;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public IBinder getBinder() {
        return binder;
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isIdle() {
        return clients.isEmpty();
    }

    void add(ServiceConnection client) {
        clients.add(client);
    }

    void remove(ServiceConnection client) {
        clients.remove(client);
    }

    void bind() {
        Intent intent = key.getComponentName() != null
                ? new Intent().setComponent(key.getComponentName())
                : new Intent(key.getAction()).setPackage(key.getPackage());
        state = 3;
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            state = 2;
        }
    }

    /**
     * This stub ignores reason; Play services passes it on to its connection tracker when it
     * unbinds.
     */
    public void unbind(String reason) {
        context.unbindService(this);
        bound = false;
        state = 2;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        state = 1;
        componentName = name;
        binder = service;
        for (ServiceConnection client : new HashSet<>(clients)) {
            client.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        state = 2;
        componentName = name;
        for (ServiceConnection client : new HashSet<>(clients)) {
            client.onServiceDisconnected(name);
        }
    }
}
