/*
 * Tokens form an immutable chain running backwards from the newest step, so several candidate
 * encodings can share one prefix: add and addBinaryShift return a new token pointing at this one
 * and never change it. appendTo writes only its own step, so the chain must be followed through
 * getPrevious and emitted oldest first to get the bits in order.
 */
package com.huawei.hms.scankit.barcode;

/**
 * One step of an Aztec encoding, linked to the step before it: either a code of a few bits, or a
 * run of bytes sent in binary shift.
 */
abstract class Token {
    /**
     * The root of every chain: it has no previous token and a zero bit count.
     */
    static final Token EMPTY = new SimpleToken(null, 0, 0);

    private final Token previous;

    Token(Token previous) {
        this.previous = previous;
    }

    final Token getPrevious() {
        return previous;
    }

    final Token add(int value, int bitCount) {
        return new SimpleToken(this, value, bitCount);
    }

    final Token addBinaryShift(int start, int byteCount) {
        return new BinaryShiftToken(this, start, byteCount);
    }

    abstract void appendTo(BitRow bits, byte[] text);

    private static final class SimpleToken extends Token {
        private final int value;
        private final int bitCount;

        SimpleToken(Token previous, int value, int bitCount) {
            super(previous);
            this.value = value;
            this.bitCount = bitCount;
        }

        @Override
        void appendTo(BitRow bits, byte[] text) {
            bits.appendBits(value, bitCount);
        }
    }

    private static final class BinaryShiftToken extends Token {
        private final int start;
        private final int byteCount;

        BinaryShiftToken(Token previous, int start, int byteCount) {
            super(previous);
            this.start = start;
            this.byteCount = byteCount;
        }

        /**
         * The shift code 31 and a length come before the first byte; a run of 32 to 62 bytes is
         * sent as two shifts, one longer than 62 as one shift with an 11-bit length.
         */
        @Override
        void appendTo(BitRow bits, byte[] text) {
            for (int i = 0; i < byteCount; i++) {
                // Example: a 40-byte run gets a shift with length 31 before byte 0 and a second
                // shift with length 9 before byte 31, while a run of 63 or more gets only the
                // header before byte 0.
                if (i == 0 || (i == 31 && byteCount <= 62)) {
                    bits.appendBits(31, 5);
                    if (byteCount > 62) {
                        // The 16 bits are five zero bits followed by the 11-bit length, as long as
                        // byteCount - 31 stays below 2048; for 70 bytes the length is 39.
                        bits.appendBits(byteCount - 31, 16);
                    } else if (i == 0) {
                        bits.appendBits(Math.min(byteCount, 31), 5);
                    } else {
                        bits.appendBits(byteCount - 31, 5);
                    }
                }
                bits.appendBits(text[start + i], 8);
            }
        }
    }
}
