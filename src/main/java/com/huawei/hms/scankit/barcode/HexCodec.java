/*
 * Converts between bytes and lower-case hex text, and makes random keys and IVs from one shared
 * SecureRandom. Text from encode decodes back to the same bytes. generateKey returns its random
 * bytes already encoded, so the result has twice length characters.
 */
package com.huawei.hms.scankit.barcode;

import java.security.SecureRandom;

/**
 * Hex text codec for keys, IVs and cipher text (two lower-case digits a byte), with random key and
 * IV makers. Text that is not even-length hex decodes to an empty array.
 */
public final class HexCodec {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private static final SecureRandom RANDOM = new SecureRandom();

    private HexCodec() {
    }

    public static String encode(byte[] bytes) {
        // Null encodes to an empty string, and decode also returns an empty array for text it
        // cannot read.
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xF after the shift undoes sign extension: byte -1 gives "ff".
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }

    public static byte[] decode(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit also accepts upper-case letters, so "AB" decodes like "ab"; it
            // returns -1 for any character that is not hex.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    /** 16 random bytes, one AES block. */
    public static byte[] generateIv() {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        return iv;
    }

    /** length random bytes as hex text. */
    public static String generateKey(int length) {
        byte[] key = new byte[length];
        RANDOM.nextBytes(key);
        return encode(key);
    }
}
