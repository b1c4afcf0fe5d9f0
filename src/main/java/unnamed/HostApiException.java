/*
 * An unchecked exception with only a message, so interface methods can throw it without declaring
 * it.
 */
package unnamed;

/**
 * Thrown by a host API implementation that cannot answer; the channel handlers in Messages turn it
 * into an error reply.
 */
public class HostApiException extends RuntimeException {
    public HostApiException(String message) {
        super(message);
    }
}
