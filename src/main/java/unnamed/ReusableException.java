/*
 * Gives out exception instances cheaply. While stack capture is on, each call creates a new one;
 * otherwise every call returns the single preallocated instance, whose stack trace is
 * NO_STACK_TRACE.
 */
package unnamed;

public final class ReusableException extends StacklessException {
  private static final ReusableException PREALLOCATED;

  private ReusableException() {}

  public static ReusableException getInstance() {
    if (StacklessException.captureStackTraces) {
      return new ReusableException();
    } else {
      return PREALLOCATED;
    }
  }

  static {
    PREALLOCATED = new ReusableException();
    PREALLOCATED.setStackTrace(StacklessException.NO_STACK_TRACE);
  }
}
