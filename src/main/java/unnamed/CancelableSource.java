/*
 * Lets a source provide a ReceiveIterator and be told when it is cancelled.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancelableSource {

    ReceiveIterator iterator();

    void onCancelled(CancellationException cancellationEvent);
}
