/*
 * Single-method callback that receives a tag and a message through log.
 */
package unnamed;

public interface LogCallback {
    void log(String tag, String message);
}
