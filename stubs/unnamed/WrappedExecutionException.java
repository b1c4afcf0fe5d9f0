// Stands in for the runtime execution exception (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class WrappedExecutionException extends RuntimeException {
    public WrappedExecutionException(Throwable cause) {
        super(cause);
    }
}
