/*
 * Single-method callback that receives a TaskResult through onComplete.
 */
package unnamed;

public interface CompletionListener {
    void onComplete(TaskResult taskResult);
}
