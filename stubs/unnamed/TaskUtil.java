// Stands in for the task util (renamed Play-services copy), with only what its callers use.
package unnamed;

import com.google.android.gms.common.api.Status;

public final class TaskUtil {
    private TaskUtil() {
    }

    /** A successful status completes the task; any other fails it with an ApiException. */
    public static void setResultOrApiException(Status status, TaskCompletion completion) {
        if (status.isSuccess()) {
            completion.setResult(null);
        } else {
            completion.setException(new ApiException(status));
        }
    }
}
