/*
 * Reads bit fields of 1 to 32 bits from a byte array, most significant bit first. The cursor is a
 * byte index plus a bit index inside that byte. Each readBits call moves the cursor forward, and
 * available reports how many bits are left.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.util.ArrayIndexChecker;

public final class BitSource {

    public int readBits(int numBits) {

        // A request for more bits than remain throws before any state changes, so a failed call
        // leaves the cursor where it was.
        if (numBits < 1 || numBits > 32 || numBits > available()) {
            throw new IllegalArgumentException(String.valueOf(numBits));
        }

        int result = 0;
        // First, read remainder from current byte
        if (bitOffset > 0) {
            int bitsLeft = 8 - bitOffset;
            int toRead = numBits < bitsLeft ? numBits : bitsLeft;
            int bitsToNotRead = bitsLeft - toRead;
            // Example: with bitOffset 3 and numBits 7, bitsLeft is 5, toRead is 5 and the mask is
            // 0x1F. The other 2 bits then come from the top of the next byte with mask 0xC0, which
            // leaves bitOffset at 2.
            int mask = (0xFF >> (8 - toRead)) << bitsToNotRead;
            // When the index check fails, this byte adds zero bits, but the cursor still moves
            // forward.
            result = ArrayIndexChecker.isValid(bytes, byteOffset) ? (bytes[byteOffset] & mask) >> bitsToNotRead : 0;
            numBits -= toRead;
            bitOffset += toRead;
            if (bitOffset == 8) {
                bitOffset = 0;
                byteOffset++;
            }
        }

        // Next read whole bytes
        if (numBits > 0) {
            while (numBits >= 8) {
                if (ArrayIndexChecker.isValid(bytes, byteOffset)) {
                    result = (result << 8) | (bytes[byteOffset] & 0xFF);
                }
                byteOffset++;
                numBits -= 8;
            }

            // Finally read a partial byte
            if (numBits > 0) {
                int bitsToNotRead = 8 - numBits;
                int mask = (0xFF >> bitsToNotRead) << bitsToNotRead;
                if (ArrayIndexChecker.isValid(bytes, byteOffset)) {
                    result = (result << numBits) | ((bytes[byteOffset] & mask) >> bitsToNotRead);
                }
                bitOffset += numBits;
            }
        }

        return result;
    }

    public int available() {
        // Example: a 4-byte array at byteOffset 1 and bitOffset 3 leaves 8*3-3 = 21 bits.
        return 8 * (bytes.length - byteOffset) - bitOffset;
    }

    private final byte[] bytes;
    private int byteOffset;
    private int bitOffset;

    public BitSource(byte[] bytes) {
        this.bytes = bytes;
    }


    public int getBitOffset() {
        return bitOffset;
    }

    public int getByteOffset() {
        return byteOffset;
    }
}
