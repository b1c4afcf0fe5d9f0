/*
 * Turns text of hex digit pairs into the bytes they name, two characters per byte.
 */
package unnamed;

/**
 * Hex text to bytes.
 */
public final class HexBytes {
    private HexBytes() {
    }

    /** "0aFF" gives {0x0a, 0xff}; an odd length or a non-hex digit throws IllegalArgumentException. */
    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException(hex);
        }
        // Empty text passes the length check and gives an empty array.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException(hex);
            }
            // The first digit fills the top four bits: "a5" gives 10 << 4 | 5 = 165, stored as the
            // byte -91.
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
