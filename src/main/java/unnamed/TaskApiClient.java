/*
 * Location client bound to ApiDefinitions.API with no options and default settings.
 * requestLocation wraps the request in a ResultConsumer and returns the resulting Task.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public final class TaskApiClient extends GoogleApi implements LocationClient {

  public TaskApiClient(Context context) {
    super(context, ApiDefinitions.API,
        Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  @Override
  public final Task requestLocation(ServiceRequest request) {
    return j(com.google.android.gms.common.api.internal.h.a().b(new ResultConsumer(request)).e(2426).a());
  }
}
