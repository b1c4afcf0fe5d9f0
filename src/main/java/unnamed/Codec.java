/*
 * Two entry points, byte array or String, to the same Android Base64 decode. Malformed input makes
 * Base64.decode throw IllegalArgumentException.
 */
package unnamed;

import android.util.Base64;

/**
 * Base64 (standard alphabet, no line breaks) to bytes.
 */
final class Codec {
    private Codec() {
    }

    static byte[] decode(byte[] encoded) {
        return Base64.decode(encoded, Base64.NO_WRAP);
    }

    static byte[] decodeString(String encoded) {
        return Base64.decode(encoded, Base64.NO_WRAP);
    }
}
