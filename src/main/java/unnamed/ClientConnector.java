/*
 * Keeps one sign-in client at a time. connect creates the client through the factory, passing this
 * object as both connection and failure listener. It then starts connecting, or posts an
 * EmptyScopesRunnable when there are no scopes. Once connected, the connector attaches itself to
 * the client; responses reach onResult and are posted to the handler as a ResultRunnable.
 * deliverResult reports the outcome to the SignInCallbacks and disconnects. The callback methods
 * use the client and callbacks fields that connect assigns, so connect must run first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public final class ClientConnector extends BaseClient implements ClientListeners.ConnectionListener, ClientListeners.FailureListener {
   private static final ApiSpec.Factory defaultFactory;
   private final Context context;
   private final Handler handler;
   /**
    * Taken from settings once, at construction; when null or empty, connect skips startConnect.
    */
   private final Set scopes;
   private final ClientSettings settings;
   private final ApiSpec.Factory clientFactory;
   private ApiClient client;
   /**
    * Null until connect; onConnectionFailed and deliverResult call it.
    */
   private SignInCallbacks callbacks;

   public ClientConnector(Context context, Handler handler, ClientSettings settings) {
      this.context = context;
      this.handler = handler;
      this.settings = Checks.checkNotNull(settings, Strings.lookup.get(21623));
      this.scopes = settings.getScopes();
      this.clientFactory = defaultFactory;
   }

   /**
    * Static accessor that lets code outside this class reach the callbacks field.
    */
   static SignInCallbacks getCallbacks(ClientConnector connector) {
      return connector.callbacks;
   }

   // Reports the response to the callbacks and always drops the client afterwards.
   static void deliverResult(ClientConnector connector, AuthResponse response) {
      ConnectionResult result = response.getConnectionResult();
      // Only when result.isSuccess() holds is a resolve response required; checkNotNull rejects a missing
      // one.
      if (result.isSuccess()) {
         ResolveResponse resolveResponse = Checks.checkNotNull(response.getResolveResponse());
         ConnectionResult resolveResult = resolveResponse.getConnectionResult();
         if (!resolveResult.isSuccess()) {
            String description = String.valueOf(resolveResult);
            // A fresh Exception is logged so the log carries the stack of this call.
            Exception trace = new Exception();
            String message = Strings.lookup.get(21624).concat(description);
            Log.wtf(Strings.lookup.get(21625), message, trace);
            connector.callbacks.b(resolveResult);
            connector.client.disconnect();
            return;
         }

         // On success the callbacks receive the accessor from the resolve response and the scopes
         // captured at construction.
         connector.callbacks.c(resolveResponse.getAccessor(), connector.scopes);
      } else {
         connector.callbacks.b(result);
      }

      connector.client.disconnect();
   }

   public final void connect(SignInCallbacks callbacks) {
      ApiSpec.Client current = this.client;
      if (current != null) {
         // An earlier client is disconnected first, so a repeated connect leaves only the new one
         // in use.
         current.disconnect();
      }

      // The session id is this connector's identity hash.
      this.settings.setSessionId(System.identityHashCode(this));
      ApiSpec.Factory factory = this.clientFactory;
      Context context = this.context;
      Looper looper = this.handler.getLooper();
      ClientSettings settings = this.settings;
      this.client = (ApiClient)factory.create(context, looper, settings, settings.getOptions(), this, this);
      this.callbacks = callbacks;
      Set scopes = this.scopes;
      if (scopes != null && !scopes.isEmpty()) {
         this.client.startConnect();
      } else {
         this.handler.post(new EmptyScopesRunnable(this));
      }
   }

   public final void disconnect() {
      ApiSpec.Client current = this.client;
      if (current != null) {
         current.disconnect();
      }

   }

   @Override
   public final void onConnectionFailed(ConnectionResult result) {
      this.callbacks.b(result);
   }

   @Override
   public final void onConnected(Bundle bundle) {
      this.client.attach(this);
   }

   @Override
   public final void onResult(AuthResponse response) {
      // Delivery moves to the handler's thread instead of running on the caller's.
      this.handler.post(new ResultRunnable(this, response));
   }

   @Override
   public final void onConnectionSuspended(int cause) {
      // A suspended connection is not resumed; the client is disconnected.
      this.client.disconnect();
   }

   static {
      defaultFactory = ClientFactories.DEFAULT;
   }
}
