// Stands in for the media player library's util helpers used by the subtitle decoder.
package unnamed;

import java.nio.charset.StandardCharsets;

public final class Utils {
    private Utils() {
    }

    public static <T> T castNonNull(T value) {
        return value;
    }

    public static String fromUtf8Bytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
