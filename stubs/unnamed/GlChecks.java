// Stands in for the media player library's GL checks (renamed copy): a failed condition or a
// pending GL error throws GlException.
package unnamed;

import android.opengl.GLES20;

public final class GlChecks {
    private GlChecks() {
    }

    public static void checkCondition(boolean condition, String message) throws GlException {
        if (!condition) {
            throw new GlException(message);
        }
    }

    public static void checkGlError() throws GlException {
        StringBuilder errors = new StringBuilder();
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            errors.append("glError: 0x").append(Integer.toHexString(error)).append('\n');
        }
        if (errors.length() > 0) {
            throw new GlException(errors.toString());
        }
    }

    public static final class GlException extends Exception {
        public GlException(String message) {
            super(message);
        }
    }
}
