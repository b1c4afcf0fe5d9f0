/*
 * When run, tries to fail errorHandler with a new IOException and logs a warning only if
 * trySetException reports success, so a completion that has already finished is left alone and
 * nothing is logged.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;

public final class IoErrorLogTask implements Runnable {
    public final TaskCompletion errorHandler;

    public IoErrorLogTask(TaskCompletion errorHandler) {
            this.errorHandler = errorHandler;
    }

        @Override
        public final void run() {
            IOException e = new IOException(StringDecoder.INSTANCE.decode(3471));
            if (this.errorHandler.trySetException(e)) {
                Log.w(StringDecoder.INSTANCE.decode(3472), StringDecoder.INSTANCE.decode(3473));
            }
    }
}
