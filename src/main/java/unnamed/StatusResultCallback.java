package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Adapter class for converting Status => TaskCompletion.
 */
final class StatusResultCallback extends StatusListenerBase {
    final TaskCompletion callback;

    /**
     * The client is not stored; only the callback is kept.
     */
    StatusResultCallback(yd0 client, TaskCompletion callback) {
        super();
        this.callback = callback;
    }

    public final void onStatus(Status status) {
        // Each status passes straight to TaskUtil.setResultOrApiException together with the stored callback.
        TaskUtil.setResultOrApiException(status, this.callback);
    }
}
