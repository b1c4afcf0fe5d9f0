// Stands in for the image-pipeline library's verbose formatting log call (renamed copy): logcat.
package unnamed;

import android.util.Log;

public final class FormatLogger {
    private FormatLogger() {
    }

    /**
     * Always logs; the library first checks whether verbose logging is on.
     */
    public static void v(String tag, String format, Object[] args) {
        Log.v(tag, String.format(format, args));
    }
}
