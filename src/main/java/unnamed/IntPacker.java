/*
 * Writes the low length bytes of a number big-endian into the start of an array.
 */
package unnamed;

/**
 * Writes numbers into byte arrays, most significant byte first.
 */
final class IntPacker {
    private IntPacker() {
    }

    static void putInt(byte[] out, int value, int length) {
        // The mask stops a negative int from sign-extending: putInt(out, 0x01020304, 2) writes 03
        // 04, and length 5 adds a leading zero byte.
        putLong(out, value & 0xffffffffL, length);
    }

    static void putLong(byte[] out, long value, int length) {
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (value >>> (8 * (length - 1 - i)));
        }
    }
}
