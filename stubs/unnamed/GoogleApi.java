// Stands in for the API client base (renamed Play-services copy), with only what its callers use.
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

/** Runs remote calls on a client of its API's service; each call completes the task it returns. */
public abstract class GoogleApi {
    private final Api api;

    protected GoogleApi(Context context, Api api, Api.ApiOptions options, Settings settings) {
        this.api = api;
    }

    /**
     * Runs the call synchronously on a fresh client; Play services queues it for a connected
     * client.
     */
    protected Task j(TaskApiCall call) {
        TaskCompletion completion = new TaskCompletion();
        call.run(new ServiceClientImpl(api.service), completion);
        return completion.getTask();
    }

    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();

        private Settings() {
        }
    }
}
