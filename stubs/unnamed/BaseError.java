// Stands in for the media player library's playback error base (renamed copy): an exception
// with an error code, extras and the time it happened.
package unnamed;

import android.os.Bundle;

public abstract class BaseError extends Exception {
    public final int errorCode;
    public final Bundle extras;
    public final long timestampMs;

    protected BaseError(String message, Throwable cause, int errorCode, Bundle extras, long timestampMs) {
        super(message, cause);
        this.errorCode = errorCode;
        this.extras = extras;
        this.timestampMs = timestampMs;
    }
}
