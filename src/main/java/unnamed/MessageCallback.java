/*
 * Package-private single-method callback that receives an event type and its content as strings.
 */
package unnamed;

interface MessageCallback {
    void onEvent(String type, String content);
}
