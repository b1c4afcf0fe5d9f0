/*
 * Factory that checks the options for null and creates a PlatformClient from the given context,
 * looper, settings and listeners.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

final class ClientBuilder extends ApiSpec.Factory {
   @Override
   public final ApiSpec.Client create(Context context, Looper looper, ClientSettings settings, Object options, ClientListeners.ConnectionListener connectionCallback, ClientListeners.FailureListener failureCallback) {
      // Options are only checked here; the client receives null in their place.
      Checks.checkNotNull(options);
      return new PlatformClient(context, looper, settings, null, connectionCallback, failureCallback);
   }
}
