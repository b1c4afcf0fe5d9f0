// Stands in for a Kotlin runtime / kotlinx-coroutines type (renamed copy), with only what its callers use.
package unnamed;

import java.util.concurrent.CancellationException;

public interface MessageChannel {
    void cancel(CancellationException cause);

    void invokeOnClose(CloseHandler handler);

    boolean close(Throwable cause);

    ReceiveIterator iterator();

    Object sendInternal(Object element);

    Object selectSend(Object element, Resumable continuation);

    boolean isClosedForSend();
}
