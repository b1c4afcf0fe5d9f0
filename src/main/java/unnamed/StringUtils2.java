/*
 * Null-or-empty checks plus conversion between text and the lowercase hex of its UTF-8 bytes.
 * toHex and convert are inverses, with convert relying on HexBytes.decode for the hex parsing.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * String checks and the hex forms of text that the token and one-time-code code uses.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** Lowercase hex of the text's UTF-8 bytes: "ab" gives "6162". */
    public static String toHex(String text) {
        StringBuilder builder = new StringBuilder();
        // A null text throws NullPointerException here; use isEmpty first when null is possible.
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // Shifting then masking with 15 yields each nibble of the signed byte. The byte -61
            // (0xC3) gives 12 and 3, written "c3".
            builder.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    /** The text whose UTF-8 bytes the hex string spells; the inverse of toHex. */
    public static String convert(String hex) {
        return new String(HexBytes.decode(hex), StandardCharsets.UTF_8);
    }
}
