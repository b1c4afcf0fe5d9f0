// Stands in for the media player library's loader (renamed copy), for its exception type: an
// unexpected error thrown by a load.
package unnamed;

import java.io.IOException;

public final class Loader {
    private Loader() {
    }

    public static final class UnexpectedLoaderException extends IOException {
        public UnexpectedLoaderException(Throwable cause) {
            super("Unexpected " + cause.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
        }
    }
}
