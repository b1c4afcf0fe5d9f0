package unnamed;

/**
 * Called when the operation fails.
 */
public interface ErrorCallback {
  /**
   * Receives the exception from the operation that failed.
   */
  void onError(Exception e);
}
