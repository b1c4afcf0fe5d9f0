/*
 * Receives a tY result on success or the Exception on failure.
 */
package unnamed;

public interface ResultListener3 {
  void onSuccess(tY result);
  void onFailure(Exception e);
}
