/*
 * Handles a reply message whose arg1 is a pending-request id. Under the client's lock the request
 * is looked up, removed, and onRequestRemoved is called. Outside the lock it fails with a
 * RequestException of code 4 when a boolean flag in the data is set; otherwise it completes with
 * the data bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/** Completes or fails the pending request whose id is carried in the message. */
public final class CallbackHandler implements Handler.Callback {

  public final MessengerClient client;

  public CallbackHandler(MessengerClient client) {
    this.client = client;
  }

  @Override
  public final boolean handleMessage(Message message) {
    int startServiceResult = message.arg1;
    if (Log.isLoggable(StringLookup.TABLE.get(19146), 3)) {
      Log.d(StringLookup.TABLE.get(19148), StringLookup.TABLE.get(19147)+ startServiceResult);
    }

    MessengerClient client = this.client;
    PendingRequest request;
    synchronized (client) {
      request = client.pendingRequests.get(startServiceResult);

      // Unknown ids are logged and still reported as handled.
      if (request == null) {
        Log.w(StringLookup.TABLE.get(19149), StringLookup.TABLE.get(19150) + startServiceResult);
        return true;
      }

      client.pendingRequests.remove(startServiceResult);
      client.onRequestRemoved();
    }

    Bundle data = message.getData();
    if (data.getBoolean(StringLookup.TABLE.get(19151), false)) {
      request.fail(new RequestException(4, StringLookup.TABLE.get(19152), null));
    } else {
      request.complete(data);
    }

    return true;
  }
}
