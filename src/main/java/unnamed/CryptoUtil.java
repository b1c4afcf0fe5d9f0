/*
 * Derives fixed-width decimal codes from byte input. cbcEncrypt builds a payload from an optional
 * long, an optional int and a string, then pads it and the byte array to 16-byte blocks. It chains
 * AesCipher.encrypt over those blocks and folds the last 16-byte output into one 32-bit Word.
 * hashPayload concatenates its inputs, pads them to at least 32 bytes, digests them and folds 32
 * digest bytes the same way. Both end in Word.toPaddedString.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public abstract class CryptoUtil {
    /**
     * Reverses byte order, e.g. 0x11223344 becomes 0x44332211.
     */
    static int swapEndian(int i) {
        return Integer.reverseBytes(i);
    }

    /**
     * Masking with 255 stops sign extension, so byte -1 becomes 0xFF << shift rather than all
     * ones; a shift of 24 puts the byte in the top eight bits.
     */
    static Word toShiftedWord(byte b, int shift) {
        Word word = new Word((b & 255) << (shift % 32));
        if (!isEnabled()) {
            word = new Word(swapEndian(word.value));
        }
        return word;
    }

    /**
     * The array must hold at least 32 bytes.
     */
    static Word fromBytes32(byte[] bArr) {
        return fromBytesWithRounds(bArr, 32);
    }

    /**
     * The array must hold at least 16 bytes, and only the first 16 are read.
     */
    static Word fromBytes16(byte[] bArr) {
        return fromBytesWithRounds(bArr, 16);
    }

    // Sums big-endian 32-bit words read from the first 16 bytes, or from all 32 bytes when rounds > 16.
    static Word fromBytesWithRounds(byte[] bArr, int rounds) {
        // E.g. bytes 01 02 03 04 give the word 0x01020304.
        Word value = orAll(toShiftedWord(bArr[0], 24), toShiftedWord(bArr[1], 16), toShiftedWord(bArr[2], 8), toShiftedWord(bArr[3], 0));
        Word[] words = new Word[]{value, orAll(toShiftedWord(bArr[4], 24), toShiftedWord(bArr[5], 16), toShiftedWord(bArr[6], 8), toShiftedWord(bArr[7], 0)), orAll(toShiftedWord(bArr[8], 24), toShiftedWord(bArr[9], 16), toShiftedWord(bArr[10], 8), toShiftedWord(bArr[11], 0)), orAll(toShiftedWord(bArr[12], 24), toShiftedWord(bArr[13], 16), toShiftedWord(bArr[14], 8), toShiftedWord(bArr[15], 0))};
        Word value2 = addAll(words);
        // Bytes 16 to 31 are read only on this branch, so a 16-byte array works only when rounds
        // is 16 or less.
        return rounds > 16 ? addAll(value2, orAll(toShiftedWord(bArr[16], 24), toShiftedWord(bArr[17], 16), toShiftedWord(bArr[18], 8), toShiftedWord(bArr[19], 0)), orAll(toShiftedWord(bArr[20], 24), toShiftedWord(bArr[21], 16), toShiftedWord(bArr[22], 8), toShiftedWord(bArr[23], 0)), orAll(toShiftedWord(bArr[24], 24), toShiftedWord(bArr[25], 16), toShiftedWord(bArr[26], 8), toShiftedWord(bArr[27], 0)), orAll(toShiftedWord(bArr[28], 24), toShiftedWord(bArr[29], 16), toShiftedWord(bArr[30], 8), toShiftedWord(bArr[31], 0))) : value2;
    }

    /**
     * Returns null when called with no words; a single word is returned as the same object.
     */
    static Word orAll(Word... words) {
        Word value = null;
        for (Word word : words) {
            if (value == null) {
                value = word;
            } else {
                value = new Word(value.value | word.value);
            }
        }
        return value;
    }

    /**
     * Int addition wraps modulo 2^32, e.g. 0xFFFFFFFF plus 1 gives 0; with no words the result is
     * a Word of 0.
     */
    static Word addAll(Word... words) {
        Word value = new Word(0);
        for (Word word : words) {
            value = !isEnabled() ? new Word(swapEndian(swapEndian(value.value) + swapEndian(word.value))) : new Word(value.value + word.value);
        }
        return value;
    }

    static boolean isEnabled() {
        return true;
    }

    static byte[] intToBytes(Integer num) {
        byte[] bArr = new byte[4];
        IntPacker.putInt(bArr, num, 4);
        return bArr;
    }

    static byte[] longToBytes(Long l) {
        byte[] bArr = new byte[8];
        IntPacker.putLong(bArr, l, 8);
        return bArr;
    }

    /**
     * Reads the int as unsigned, so -1 yields 4294967295.
     */
    static long unsignedValue(int i) {
        return ((long) i) & 4294967295L;
    }

    /**
     * str4 must not be null. The byte array and the combined payload must each hold at least one
     * byte, because the first 16 bytes of each are copied into the working blocks.
     */
    public static String cbcEncrypt(String str, byte[] bArr, Long str2, Integer str3, String str4, int value) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            if (str2 != null) {
                byteArrayOutputStream.write(longToBytes(str2));
            }
            if (str3 != null) {
                byteArrayOutputStream.write(intToBytes(str3));
            }
            byteArrayOutputStream.write(str4.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Rounds up to a multiple of 16, e.g. 20 bytes become 32; the extra bytes of obj stay
        // zero.
        int length = bArr.length % 16 != 0 ? bArr.length + (16 - bArr.length % 16) : bArr.length;
        byte[] obj = new byte[length];
        int i = 0;
        System.arraycopy(bArr, 0, obj, 0, bArr.length);
        // Zero-pads the payload to whole 16-byte blocks; an empty payload gets no padding.
        while (byteArrayOutputStream.size() % 16 != 0) {
            byteArrayOutputStream.write(0);
        }
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        int length2 = length / 16;
        int length3 = toByteArray.length / 16;
        // As many rounds run as the longer input has blocks. E.g. a 16-byte array and a 40-byte
        // payload (48 after padding) give 1 and 3 blocks, so 3 rounds.
        int blocks = length2 >= length3 ? length2 : length3;
        byte[] obj2 = new byte[16];
        byte[] obj3 = new byte[16];
        System.arraycopy(obj, 0, obj2, 0, 16);
        System.arraycopy(toByteArray, 0, obj3, 0, 16);
        bArr = null;
        // Each round runs the cipher on both working blocks and mixes its output with the next block of each input.
        while (i < blocks) {
            try {
                bArr = AesCipher.encrypt(obj2, obj3);
                // A null cipher result ends the whole call with null.
                if (bArr == null) {
                    return null;
                }
                i++;
                // The block index is clamped to the last block. In the example above length2 is 1,
                // so i2 stays 0 and every round reuses the first array block.
                int i2 = i < length2 - 1 ? i : length2 - 1;
                for (int i3 = 15; i3 >= 0; i3--) {
                    byte b = bArr[i3];
                    int i4 = (i2 * 16) + i3;
                    byte b2 = obj[i4];
                    int i5 = (b2 + 255) & b & 255;
                    obj2[i3] = (byte) i5;
                }
                // With 3 payload blocks, rounds 1, 2 and 3 read payload blocks 1, 2 and 2.
                int i6 = i < length3 - 1 ? i : length3 - 1;
                for (int i3 = 15; i3 >= 0; i3--) {
                    int i5 = bArr[i3] & (toByteArray[(i6 * 16) + i3] + 255) & 255;
                    obj3[i3] = (byte) i5;
                }
            } catch (Throwable e2) {
                // Checked throwables are wrapped so the method declares none; runtime exceptions
                // pass through unchanged.
                if (e2 instanceof RuntimeException) {
                    throw ((RuntimeException) e2);
                }
                throw new RuntimeException(e2);
            }
        }
        // blocks is at least 1, so bArr holds the last cipher output here, and its first 16 bytes
        // are summed as four words.
        Word fromBytes16 = fromBytes16(bArr);
        if (!isEnabled()) {
            fromBytes16 = fromBytes16.swapped();
        }
        return fromBytes16.toPaddedString(value);
    }

    /**
     * Unlike in cbcEncrypt, the string may be null here. bArr is written first and must not be
     * null.
     */
    public static String hashPayload(String str, byte[] bArr, Long l, Integer num, String str2, int i) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(bArr);
            if (l != null) {
                byteArrayOutputStream.write(longToBytes(l));
            }
            if (num != null) {
                byteArrayOutputStream.write(intToBytes(num));
            }
            if (str2 != null) {
                byteArrayOutputStream.write(str2.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        // Short input is zero-extended to 32 bytes, e.g. 10 bytes gain 22 zeros; longer input is
        // digested as it is.
        if (toByteArray.length < 32) {
            byte[] obj = new byte[32];
            System.arraycopy(toByteArray, 0, obj, 0, toByteArray.length);
            toByteArray = obj;
        }
        try {
            // The algorithm and provider names come from the string table; the digest must be at
            // least 32 bytes long for fromBytes32.
            byte[] digest = MessageDigest.getInstance(StringLookup.TABLE.get(8494), StringLookup.TABLE.get(8495)).digest(toByteArray);
            Word fromBytes32 = fromBytes32(digest);
            if (!isEnabled()) {
                fromBytes32 = fromBytes32.swapped();
            }
            return fromBytes32.toPaddedString(i);
        } catch (Throwable e2) {
            if (e2 instanceof RuntimeException) {
                throw ((RuntimeException) e2);
            }
            throw new RuntimeException(e2);
        }
    }

    public static String toHex(byte[] bArr) {
        // The builder starts with a table string as a prefix; null or empty input returns null
        // rather than that prefix.
        StringBuilder stringBuilder = new StringBuilder(StringLookup.TABLE.get(8516));
        if (bArr == null || bArr.length <= 0) {
            return null;
        }
        for (byte b : bArr) {
            String toHexString = Integer.toHexString(b & 255);
            // Pads single hex digits, so byte 10 becomes 0a and -1 becomes ff.
            if (toHexString.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(toHexString);
        }
        return stringBuilder.toString();
    }

    /**
     * Holds a 32-bit value; swapped returns a new Word and leaves this one unchanged.
     */
    private static class Word {
        int value;

        Word(int i) {
            this.value = i;
        }

        public Word swapped() {
            return new Word(CryptoUtil.swapEndian(this.value));
        }

        // Unsigned decimal form, cut to its last digits or left-padded with zeros to the given length.
        String toPaddedString(int pad) {
            StringBuilder stringBuilder = new StringBuilder();
            // With pad 6, value -1 gives 4294967295, cut to 967295; value 42 with pad 4 gives
            // 0042.
            stringBuilder.append(CryptoUtil.unsignedValue(this.value));
            if (stringBuilder.length() > pad) {
                stringBuilder.delete(0, stringBuilder.length() - pad);
            } else if (stringBuilder.length() < pad) {
                while (stringBuilder.length() < pad) {
                    stringBuilder.insert(0, '0');
                }
            }
            return stringBuilder.toString();
        }
    }

    public static class StringTable {
        /**
         * The constructor keeps nothing from its argument.
         */
        public StringTable(String[][] strings) {
            // Do nothing
        }
    }

    // Both tables are built and discarded.
    static {
        new StringTable(new String[][]{
            { StringLookup.TABLE.get(8413), StringLookup.TABLE.get(8414), StringLookup.TABLE.get(8415), StringLookup.TABLE.get(8416), StringLookup.TABLE.get(8412) },
            { StringLookup.TABLE.get(8418), StringLookup.TABLE.get(8419), StringLookup.TABLE.get(8420), StringLookup.TABLE.get(8421), StringLookup.TABLE.get(8417) },
            { StringLookup.TABLE.get(8424), StringLookup.TABLE.get(8422), StringLookup.TABLE.get(8420), StringLookup.TABLE.get(8421), StringLookup.TABLE.get(8423) },
            { StringLookup.TABLE.get(8426), StringLookup.TABLE.get(8427), StringLookup.TABLE.get(8428), StringLookup.TABLE.get(8429), StringLookup.TABLE.get(8425) },
            { StringLookup.TABLE.get(8431), StringLookup.TABLE.get(8432), StringLookup.TABLE.get(8433), StringLookup.TABLE.get(8434), StringLookup.TABLE.get(8430) },
            { StringLookup.TABLE.get(8436), StringLookup.TABLE.get(8437), StringLookup.TABLE.get(8438), StringLookup.TABLE.get(8439), StringLookup.TABLE.get(8435) },
            { StringLookup.TABLE.get(8441), StringLookup.TABLE.get(8442), StringLookup.TABLE.get(8443), StringLookup.TABLE.get(8444), StringLookup.TABLE.get(8440) },
            { StringLookup.TABLE.get(8446), StringLookup.TABLE.get(8447), StringLookup.TABLE.get(8448), StringLookup.TABLE.get(8433), StringLookup.TABLE.get(8445) },
            { StringLookup.TABLE.get(8451), StringLookup.TABLE.get(8452), StringLookup.TABLE.get(8449), StringLookup.TABLE.get(8433), StringLookup.TABLE.get(8450) },
            { StringLookup.TABLE.get(8455), StringLookup.TABLE.get(8456), StringLookup.TABLE.get(8457), StringLookup.TABLE.get(8453), StringLookup.TABLE.get(8454) }
        });
        new StringTable(new String[][]{
            { StringLookup.TABLE.get(8413), StringLookup.TABLE.get(8458), StringLookup.TABLE.get(8415), StringLookup.TABLE.get(8416), StringLookup.TABLE.get(8459) },
            { StringLookup.TABLE.get(8418), StringLookup.TABLE.get(8460), StringLookup.TABLE.get(8420), StringLookup.TABLE.get(8421), StringLookup.TABLE.get(8461) },
            { StringLookup.TABLE.get(8424), StringLookup.TABLE.get(8464), StringLookup.TABLE.get(8465), StringLookup.TABLE.get(8462), StringLookup.TABLE.get(8463) },
            { StringLookup.TABLE.get(8436), StringLookup.TABLE.get(8466), StringLookup.TABLE.get(8428), StringLookup.TABLE.get(8429), StringLookup.TABLE.get(8467) },
            { StringLookup.TABLE.get(8431), StringLookup.TABLE.get(8468), StringLookup.TABLE.get(8433), StringLookup.TABLE.get(8434), StringLookup.TABLE.get(8469) },
            { StringLookup.TABLE.get(8426), StringLookup.TABLE.get(8470), StringLookup.TABLE.get(8438), StringLookup.TABLE.get(8439), StringLookup.TABLE.get(8471) },
            { StringLookup.TABLE.get(8441), StringLookup.TABLE.get(8472), StringLookup.TABLE.get(8443), StringLookup.TABLE.get(8444), StringLookup.TABLE.get(8473) },
            { StringLookup.TABLE.get(8446), StringLookup.TABLE.get(8474), StringLookup.TABLE.get(8448), StringLookup.TABLE.get(8433), StringLookup.TABLE.get(8475) },
            { StringLookup.TABLE.get(8451), StringLookup.TABLE.get(8478), StringLookup.TABLE.get(8476), StringLookup.TABLE.get(8433), StringLookup.TABLE.get(8477) },
            { StringLookup.TABLE.get(8481), StringLookup.TABLE.get(8482), StringLookup.TABLE.get(8483), StringLookup.TABLE.get(8479), StringLookup.TABLE.get(8480) }
        });
    }
}
