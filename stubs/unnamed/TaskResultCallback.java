// Stands in for the status callback that completes a task (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.common.api.Status;

/** A successful status completes the task with the result; any other fails it with an ApiException. */
public final class TaskResultCallback {
    private final TaskCompletion completion;

    public TaskResultCallback(TaskCompletion completion) {
        this.completion = completion;
    }

    public void onResult(Status status, Object result) {
        if (status.isSuccess()) {
            completion.setResult(result);
        } else {
            completion.setException(new ApiException(status));
        }
    }
}
