// Stands in for the sign-in service client (sign-in is not rebuilt) (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Connects at once on its looper; asked to sign in, it always answers that sign-in is required:
 * this stand-in never signs anyone in.
 */
final class PlatformClient implements ApiClient {
    private final Handler handler;
    private final ClientListeners.ConnectionListener connectionCallback;
    private boolean connected;

    /**
     * The context, settings, account and failure listener are ignored here, so no connection
     * failure is ever reported, unlike the Play-services client, which reports failed connections
     * to its failure listener.
     */
    PlatformClient(Context context, Looper looper, ClientSettings settings, Object account,
            ClientListeners.ConnectionListener connectionCallback, ClientListeners.FailureListener failureCallback) {
        this.handler = new Handler(looper);
        this.connectionCallback = connectionCallback;
    }

    @Override
    public void startConnect() {
        handler.post(() -> {
            connected = true;
            connectionCallback.onConnected(null);
        });
    }

    @Override
    public void attach(CredentialsCallback callback) {
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        callback.onResult(new AuthResponse(ConnectionResult.SIGN_IN_REQUIRED, null));
    }

    @Override
    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        connected = false;
    }
}
