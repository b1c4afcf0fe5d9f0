package unnamed;

import java.io.IOException;

/**
 * An {@link IOException} carrying an error code.
 */
public class ErrorCodeException extends IOException {

  /**
   * Set by every constructor and fixed from then on.
   */
  public final int errorCode;

  public ErrorCodeException(int errorCode) {
    super();
    this.errorCode = errorCode;
  }

  public ErrorCodeException(Throwable cause, int errorCode) {
    super(cause);
    this.errorCode = errorCode;
  }

  public ErrorCodeException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
  }

  public ErrorCodeException(String message, Throwable cause, int errorCode) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  /** Returns whether the given {@link IOException} or one of its causes is an {@link ErrorCodeException} with an error code of 2008. */
  public static boolean containsErrorCode2008(IOException exception) {
    // Checks the exception itself first, then each cause in turn. A null argument returns false;
    // the first match returns true.
    Throwable cause = exception;
    while (cause != null) {
      if (cause instanceof ErrorCodeException
          && ((ErrorCodeException) cause).errorCode == 2008) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }
}
