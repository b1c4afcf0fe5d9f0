// Stands in for the media player library's util helpers (renamed copy): time unit conversion,
// playback-speed scaling, a floor binary search, bundle field keys and formatting.
package unnamed;

import android.net.Uri;

import java.util.Arrays;
import java.util.Locale;

public final class Util {
    /** The library's "unset time" value. */
    private static final long TIME_UNSET = -9223372036854775807L;

    private Util() {
    }

    public static <T> T castNonNull(T value) {
        return value;
    }

    /** A Bundle field key: the id in base 36. */
    public static String getString(int id) {
        return Integer.toString(id, 36);
    }

    public static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme);
    }

    public static long msToUs(long timeMs) {
        // The library also passes its end-of-source value, Long.MIN_VALUE, through unchanged, but
        // here it is multiplied by 1000.
        return timeMs == TIME_UNSET ? TIME_UNSET : timeMs * 1000;
    }

    public static long getMediaDurationForPlayoutDuration(long playoutDuration, float speed) {
        return speed == 1f ? playoutDuration : Math.round((double) playoutDuration * speed);
    }

    public static long getPlayoutDurationForMediaDuration(long mediaDuration, float speed) {
        return speed == 1f ? mediaDuration : Math.round((double) mediaDuration / speed);
    }

    /**
     * Index of the largest element below value (or equal to it when inclusive), -1 if none; with
     * stayInBounds, 0 instead of -1.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            // An inclusive match lands on the last equal element here and on the first in the
            // library: {1, 3, 3, 5} and 3 give 2 here, 1 there.
            while (index + 1 < array.length && array[index + 1] == value) {
                index++;
            }
            if (!inclusive) {
                while (index >= 0 && array[index] == value) {
                    index--;
                }
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    public static String formatInvariant(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /** Names a renderer's format support level, 4 (handled) down to 0 (not handled). */
    public static String getFormatSupportString(int formatSupport) {
        switch (formatSupport) {
            case 4: return "YES";
            case 3: return "NO_EXCEEDS_CAPABILITIES";
            case 2: return "NO_UNSUPPORTED_DRM";
            case 1: return "NO_UNSUPPORTED_TYPE";
            case 0: return "NO";
            default: throw new IllegalStateException();
        }
    }
}
