/*
 * ViewTarget holding a ViewGroup; the request is null-checked before the base constructor runs,
 * and the base gets a description built from the request and the container.
 */
package unnamed;

import android.view.ViewGroup;

public final class ContainerTarget extends ViewTarget{

  private final ViewGroup container;

  public ContainerTarget(Request request, ViewGroup container) {
    super(requireRequest(request), Strings.Decoder.get(13998)
                    + request
                    + Strings.Decoder.get(13999)
                    + container);
    this.container = container;
  }

  /**
   * Wraps the check in a static call so it can run inside the super call, where no statement may
   * come first.
   */
  private static Request requireRequest(Request request) {
    Checks.checkNotNullParameter(request, Strings.Decoder.get(13997));
    return request;
  }

}
