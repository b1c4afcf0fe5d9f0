/*
 * Failure listener for a Play Core install task. It forwards the exception to the Flutter deferred
 * component manager's installFailed, together with the module index and name given at
 * construction.
 */
package unnamed;

import com.google.android.play.core.tasks.OnFailureListener;

import io.flutter.embedding.engine.deferredcomponents.PlayStoreDeferredComponentManager;

public final class DownloadFailureListener implements OnFailureListener {
  public final PlayStoreDeferredComponentManager manager;
  public final int moduleIndex;
  public final String moduleName;

  public DownloadFailureListener(
      PlayStoreDeferredComponentManager manager, int moduleIndex, String moduleName) {
    this.manager = manager;
    this.moduleIndex = moduleIndex;
    this.moduleName = moduleName;
  }

  /** Reports the failed download of this module to the manager. */
  @Override
  public void onFailure(Exception exception) {
    manager.installFailed(moduleIndex, moduleName, exception);
  }
}
