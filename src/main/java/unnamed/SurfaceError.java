/*
 * A codec error that records the surface's identity hash (0 for null) and whether it was valid; a
 * null surface counts as valid.
 */
package unnamed;

import android.view.Surface;

public class SurfaceError extends CodecError {
    public final int identityHash;
    public final boolean surfaceValid;

    public SurfaceError(Throwable cause, CodecDetails rendererCrashInfo, Surface surface) {
        super(cause, rendererCrashInfo);
        this.identityHash = System.identityHashCode(surface);
        this.surfaceValid = surface == null || surface.isValid();
    }
}
