// Stands in for the API client builder types (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ApiSpec {
    private ApiSpec() {
    }

    public interface Client {
        void disconnect();
    }

    public abstract static class Factory {
        public abstract Client create(Context context, Looper looper, ClientSettings settings, Object options,
                ClientListeners.ConnectionListener connectionCallback, ClientListeners.FailureListener failureCallback);
    }
}
