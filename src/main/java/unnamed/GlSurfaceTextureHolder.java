/*
 * init must run before getSurfaceTexture. It builds, in order, an EGL display, a config, a
 * context, a surface made current on the calling thread, a texture name, and the SurfaceTexture on
 * that texture. Each frame callback posts this object to handler, and run then calls
 * updateTexImage, which needs the context current on the handler's thread, so init is expected to
 * run on that thread. release removes pending posts, frees the texture and tears down EGL in a
 * finally block. It then nulls all fields, so a second call skips every step except
 * eglReleaseThread.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;

/**
 * Holds an EGL context and a {@link SurfaceTexture} bound to a generated texture, updating the
 * texture on the handler's thread whenever a frame becomes available.
 */
public final class GlSurfaceTextureHolder implements
        SurfaceTexture.OnFrameAvailableListener, Runnable {

    /**
     * Declares no callbacks; the constructor accepts a Listener but does not keep it.
     */
    public interface Listener {
      // no members
    }

    /**
     * Requests an RGBA 8888 config with no depth buffer, ES 2 rendering, the window surface type
     * and no config caveat; the list ends with EGL_NONE.
     */
    private static final int[] EGL_CONFIG_ATTRIBUTES = {
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, 0,
            EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
            EGL14.EGL_NONE
    };

    /**
     * One-element array that receives the texture name from glGenTextures; release passes it back
     * to glDeleteTextures.
     */
    private final int[] textureIds;
    private final Handler handler;

    /**
     * Null until init and again after release; release checks each of these before using it.
     */
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private SurfaceTexture surfaceTexture;

    public GlSurfaceTextureHolder(Handler handler) {
      this(handler, null);
    }

    @SuppressWarnings("unused")
    public GlSurfaceTextureHolder(Handler handler, Listener listener) {
        this.handler = handler;
        textureIds = new int[1];
    }

    /**
     * Fails the null check before init or after release.
     */
    public SurfaceTexture getSurfaceTexture() {
        return Assertions.checkNotNull(surfaceTexture);
    }

    /**
     * eglContextVersion selects the setup. 0 gives a plain context with a 1x1 pbuffer, 1 a context
     * carrying attribute 12992 and no surface, 2 that context with a 1x1 pbuffer also carrying
     * 12992, and any other value that context with a plain 1x1 pbuffer. A failing step throws
     * GlChecks.GlException and leaves the resources already created in the fields, where release
     * can still free them.
     */
    public void init(int eglContextVersion) throws GlChecks.GlException {
        eglDisplay = initEglDisplay();
        EGLConfig eglConfig = chooseEglConfig(eglDisplay);
        eglContext = createEglContext(eglDisplay, eglConfig, eglContextVersion);
        eglSurface = createEglSurface(eglDisplay, eglConfig, eglContext, eglContextVersion);
        generateTextures(textureIds);
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public void release() {
        // Removing queued runs first keeps run from touching the texture while it is being torn
        // down.
        handler.removeCallbacks(this);
        try {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                GLES20.glDeleteTextures(1, textureIds, 0);
            }
        } finally {
            // The context is unbound before the surface and context are destroyed; the finally
            // block runs these steps even if releasing the SurfaceTexture throws.
            if (eglDisplay != null && !eglDisplay.equals(EGL14.EGL_NO_DISPLAY)) {
                EGL14.eglMakeCurrent(
                        eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            if (eglSurface != null && !eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != null) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            // Runs unconditionally, so it executes even when init never ran.
            EGL14.eglReleaseThread();
            if (eglDisplay != null && !eglDisplay.equals(EGL14.EGL_NO_DISPLAY)) {
                EGL14.eglTerminate(eglDisplay);
            }
            eglDisplay = null;
            eglContext = null;
            eglSurface = null;
            surfaceTexture = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only posts; the texture update happens in run on the handler's thread, and several
        // frames can post several runs before any of them executes.
        handler.post(this);
    }

    @Override
    public void run() {
        discardFrame();

        // The null check covers runs that happen after release cleared the field.
        if (surfaceTexture != null) {
            try {
                surfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                // The SurfaceTexture has been released.
            }
        }
    }

    private static EGLDisplay initEglDisplay() throws GlChecks.GlException {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        GlChecks.checkCondition(eglDisplay != null, StringDecoder.INSTANCE.decode(6302));
        // eglInitialize writes the major version to index 0 and the minor version to index 1.
        int[] version = new int[2];
        GlChecks.checkCondition(EGL14.eglInitialize(eglDisplay, version, 0, version, 1),
                StringDecoder.INSTANCE.decode(6303));
        return eglDisplay;
    }

    private static EGLConfig chooseEglConfig(EGLDisplay eglDisplay) throws GlChecks.GlException {
        // Asks for at most one matching config. The check fails if the call fails, nothing matches
        // or the slot stays null, and its message includes all three values.
        EGLConfig[] eglConfigs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        boolean eglChooseConfigSuccess = EGL14.eglChooseConfig(eglDisplay, EGL_CONFIG_ATTRIBUTES, 0,
          eglConfigs, 0, eglConfigs.length, numConfigs, 0);
        GlChecks.checkCondition(eglChooseConfigSuccess && numConfigs[0] > 0 && eglConfigs[0] != null,
                Util.formatInvariant(StringDecoder.INSTANCE.decode(6298), eglChooseConfigSuccess, numConfigs[0], eglConfigs[0]));
        return eglConfigs[0];
    }

    private static EGLContext createEglContext(EGLDisplay eglDisplay, EGLConfig eglConfig,
                                               int eglContextVersion) throws GlChecks.GlException {
        int[] contextAttributes =
                eglContextVersion == 0
                        ? new int[] {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                }
                        : new int[] {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        // EGL_PROTECTED_CONTENT_EXT
                        12992, 1,
                        EGL14.EGL_NONE
                };
        EGLContext eglContext =
                EGL14.eglCreateContext(
                        eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        GlChecks.checkCondition(eglContext != null, StringDecoder.INSTANCE.decode(6299));
        return eglContext;
    }

    private static EGLSurface createEglSurface(EGLDisplay eglDisplay, EGLConfig eglConfig,
                                               EGLContext eglContext, int eglContextVersion) throws GlChecks.GlException {
        EGLSurface eglSurface;
        // Version 1 makes the context current with no surface; every other version creates a 1x1
        // pbuffer and makes it current.
        if (eglContextVersion == 1) {
            eglSurface = EGL14.EGL_NO_SURFACE;
        } else {
            int[] surfaceAttributes =
                    eglContextVersion == 2
                            // 1x1 pbuffer with protected content (EGL_PROTECTED_CONTENT_EXT).
                            ? new int[] {
                            EGL14.EGL_WIDTH,
                            1,
                            EGL14.EGL_HEIGHT,
                            1,
                            12992,
                            1,
                            EGL14.EGL_NONE
                    }
                            : new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttributes, 0);
            GlChecks.checkCondition(eglSurface != null, StringDecoder.INSTANCE.decode(6300));
        }
        // Binds the context to the calling thread; the GL calls later in init, such as
        // glGenTextures, depend on this.
        GlChecks.checkCondition(EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext),
                StringDecoder.INSTANCE.decode(6301));
        return eglSurface;
    }

    /**
     * Called before every updateTexImage in run.
     */
    private void discardFrame() {
        // Hook called before updateTexImage; no frames are dropped.
    }

    private static void generateTextures(int[] textureIds) throws GlChecks.GlException {
        GLES20.glGenTextures(/* n= */ 1, textureIds, 0);
        // Turns any GL error raised by glGenTextures into a GlException before the texture is
        // used.
        GlChecks.checkGlError();
    }
}
