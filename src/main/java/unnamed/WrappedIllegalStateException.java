/*
 * getCause returns the stored throwable, which the superclass constructor never receives.
 */
package unnamed;

public class WrappedIllegalStateException extends IllegalStateException {
    private Throwable cause;
    WrappedIllegalStateException(String message, Throwable t) {
        super(message);
        cause = t;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
