// Stands in for the messenger client's pending request (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.os.Bundle;

/** A request waiting for its reply: the reply completes its task, an error fails it. */
public class PendingRequest {
    public final int id;
    public final TaskCompletion completion = new TaskCompletion();

    public PendingRequest(int id) {
        this.id = id;
    }

    public void complete(Bundle data) {
        completion.trySetResult(data);
    }

    public void fail(RequestException error) {
        completion.trySetException(error);
    }
}
