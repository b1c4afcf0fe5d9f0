/*
 * encode runs the whole pipeline in order: it picks the byte charset and the mode, builds the
 * header and data bits, sizes the version, adds the character count, pads to the version's data
 * capacity and interleaves the Reed-Solomon blocks. It then builds the same ByteMatrix once per
 * mask, scores each with MaskPenalty, and rebuilds the matrix with the winner. buildMatrix relies
 * on -1 marking a free cell: function patterns claim cells first, and embedDataBits writes only
 * into cells that are still -1.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.common.BitArray;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;
import com.huawei.hms.hmsscankit.WriterException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import unnamed.ErrorCorrectionLevel;

/**
 * Encodes text as a QR code: one segment in the densest mode that holds the whole text (numeric,
 * alphanumeric or bytes), the smallest version that fits at the level, Reed-Solomon blocks
 * interleaved, and the mask with the lowest MaskPenalty score. Versions, modes and the
 * Reed-Solomon arithmetic come from the ZXing library.
 */
final class QrEncoder {
    // Alphanumeric-mode values of the characters 0x20 to 0x5f, -1 where there is none.
    private static final int[] ALPHANUMERIC_TABLE = {
        36, -1, -1, -1, 37, 38, -1, -1, -1, -1, 39, 40, -1, 41, 42, 43,
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 44, -1, -1, -1, -1, -1,
        -1, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
        25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, -1, -1, -1, -1, -1,
    };

    /**
     * Indexed [y][x] with 1 dark: a dark outer ring, a light ring inside it, and a 3 by 3 dark
     * centre.
     */
    private static final int[][] FINDER_PATTERN = {
        {1, 1, 1, 1, 1, 1, 1},
        {1, 0, 0, 0, 0, 0, 1},
        {1, 0, 1, 1, 1, 0, 1},
        {1, 0, 1, 1, 1, 0, 1},
        {1, 0, 1, 1, 1, 0, 1},
        {1, 0, 0, 0, 0, 0, 1},
        {1, 1, 1, 1, 1, 1, 1},
    };

    // Format information positions around the top-left finder, most significant bit last.
    private static final int[][] TYPE_INFO_COORDINATES = {
        {8, 0}, {8, 1}, {8, 2}, {8, 3}, {8, 4}, {8, 5}, {8, 7}, {8, 8},
        {7, 8}, {5, 8}, {4, 8}, {3, 8}, {2, 8}, {1, 8}, {0, 8},
    };

    /**
     * Generator polynomials that calculateBchCode uses for the 18-bit version block and the 15-bit
     * format word; TYPE_INFO_MASK_PATTERN is XORed over the finished format word.
     */
    private static final int VERSION_INFO_POLY = 0x1f25;
    private static final int TYPE_INFO_POLY = 0x537;
    private static final int TYPE_INFO_MASK_PATTERN = 0x5412;

    private QrEncoder() {
    }

    /**
     * A CHARACTER_SET hint selects the byte encoding and adds its ECI; a name that this platform
     * does not know fails as in Charset.forName.
     */
    static QrCode encode(String content, ErrorCorrectionLevel ecLevel, Map<EncodeHintType, ?> hints)
        throws WriterException {
        // Without a CHARACTER_SET hint, byte mode uses ISO-8859-1 and writes no ECI.
        Charset encoding = StandardCharsets.ISO_8859_1;
        boolean hasEncodingHint = hints != null && hints.containsKey(EncodeHintType.CHARACTER_SET);
        if (hasEncodingHint) {
            encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        }
        Mode mode = chooseMode(content);
        BitArray headerBits = new BitArray();
        // The ECI header is written only in byte mode with a hint, and only when CharacterSetECI
        // knows the charset; numeric and alphanumeric modes ignore the charset.
        if (mode == Mode.BYTE && hasEncodingHint) {
            CharacterSetECI eci = CharacterSetECI.getCharacterSetECI(encoding);
            if (eci != null) {
                headerBits.appendBits(Mode.ECI.getBits(), 4);
                headerBits.appendBits(eci.getValue(), 8);
            }
        }
        // The mode indicator follows any ECI header; the character count is added later, once the
        // version fixes its width.
        headerBits.appendBits(mode.getBits(), 4);
        BitArray dataBits = new BitArray();
        appendBytes(content, mode, dataBits, encoding);

        // The length field's size depends on the version, so the version is chosen twice.
        QrVersion version = chooseVersion(bitsNeeded(mode, headerBits, dataBits, 1), ecLevel);
        // The first pass uses version 1's count width and the second uses the width of the version
        // it found, which is never narrower, so the second result is never below the first.
        version = chooseVersion(bitsNeeded(mode, headerBits, dataBits, version.getVersionNumber()), ecLevel);

        BitArray headerAndDataBits = new BitArray();
        headerAndDataBits.appendBitArray(headerBits);
        // Byte mode counts encoded bytes, so with a UTF-8 hint the text é counts as 2; the other
        // modes count characters.
        int numLetters = mode == Mode.BYTE ? dataBits.getSizeInBytes() : content.length();
        headerAndDataBits.appendBits(numLetters, characterCountBits(mode, version.getVersionNumber()));
        headerAndDataBits.appendBitArray(dataBits);

        QrVersion.EcBlocks ecBlocks = version.getEcBlocksForLevel(ecLevel);
        int numDataBytes = version.getTotalCodewords() - ecBlocks.getTotalEcCodewords();
        terminateBits(numDataBytes, headerAndDataBits);
        BitArray finalBits = interleaveWithEcBytes(headerAndDataBits, version.getTotalCodewords(),
            numDataBytes, ecBlocks.getNumBlocks());

        QrCode qrCode = new QrCode();
        qrCode.setEcLevel(ecLevel);
        qrCode.setMode(mode);
        qrCode.setVersion(version);
        int dimension = version.getDimensionForVersion();
        ByteMatrix matrix = new ByteMatrix(dimension, dimension);
        int bestMask = -1;
        int minPenalty = Integer.MAX_VALUE;
        // The same matrix is reused for all eight trials, and the strict < keeps the
        // lowest-numbered mask on a tie.
        for (int mask = 0; mask < 8; mask++) {
            buildMatrix(finalBits, ecLevel, version, mask, matrix);
            int penalty = MaskPenalty.calculateRunPenalty(matrix) + MaskPenalty.calculateBlockPenalty(matrix)
                + MaskPenalty.calculateFinderPatternPenalty(matrix) + MaskPenalty.calculateBalancePenalty(matrix);
            if (penalty < minPenalty) {
                minPenalty = penalty;
                bestMask = mask;
            }
        }
        qrCode.setMaskPattern(bestMask);
        // The matrix still holds the last trial, mask 7, so the winning mask is built again.
        buildMatrix(finalBits, ecLevel, version, bestMask, matrix);
        qrCode.setMatrix(matrix);
        return qrCode;
    }

    private static int alphanumericCode(char c) {
        // Out-of-range characters, lower case included, give -1 without touching the table; 'A'
        // (0x41) reads index 0x21 and gives 10, and a space gives 36.
        return c >= 0x20 && c < 0x60 ? ALPHANUMERIC_TABLE[c - 0x20] : -1;
    }

    private static Mode chooseMode(String content) {
        boolean hasNumeric = false;
        boolean hasAlphanumeric = false;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c >= '0' && c <= '9') {
                hasNumeric = true;
            } else if (alphanumericCode(c) != -1) {
                hasAlphanumeric = true;
            } else {
                return Mode.BYTE;
            }
        }
        // Any character outside the table forces byte mode at once; otherwise a single non-digit
        // makes the text alphanumeric. "123" is numeric, "AB1" is alphanumeric, and "ab" and the
        // empty string are byte.
        return hasAlphanumeric ? Mode.ALPHANUMERIC : hasNumeric ? Mode.NUMERIC : Mode.BYTE;
    }

    private static int characterCountBits(Mode mode, int versionNumber) {
        // The count width comes from ZXing's Version and the capacity from QrVersion; both are
        // looked up by version number.
        return mode.getCharacterCountBits(Version.getVersionForNumber(versionNumber));
    }

    private static int bitsNeeded(Mode mode, BitArray headerBits, BitArray dataBits, int versionNumber) {
        return headerBits.getSize() + characterCountBits(mode, versionNumber) + dataBits.getSize();
    }

    private static QrVersion chooseVersion(int numInputBits, ErrorCorrectionLevel ecLevel) throws WriterException {
        for (int number = 1; number <= 40; number++) {
            QrVersion version = QrVersion.getVersionForNumber(number);
            int numDataBytes = version.getTotalCodewords() - version.getEcBlocksForLevel(ecLevel).getTotalEcCodewords();
            // Bits round up to whole bytes, so 100 bits need 13, and the first version from 1 up
            // whose data bytes reach that is used; past 40 the method throws.
            if (numDataBytes >= (numInputBits + 7) / 8) {
                return version;
            }
        }
        throw new WriterException("Data too big");
    }

    private static void appendBytes(String content, Mode mode, BitArray bits, Charset encoding) {
        int length = content.length();
        if (mode == Mode.NUMERIC) {
            // Three digits in 10 bits, a last pair in 7, a last digit in 4.
            for (int i = 0; i < length; i += 3) {
                int n = Math.min(3, length - i);
                // n * 3 + 1 gives 10, 7 or 4 bits: "12345" becomes 123 in 10 bits and 45 in 7.
                bits.appendBits(Integer.parseInt(content.substring(i, i + n)), n * 3 + 1);
            }
        } else if (mode == Mode.ALPHANUMERIC) {
            // Two characters in 11 bits, a last one in 6.
            for (int i = 0; i < length; i += 2) {
                int code1 = alphanumericCode(content.charAt(i));
                if (i + 1 < length) {
                    // "AB" becomes 10 * 45 + 11 = 461 in 11 bits.
                    bits.appendBits(code1 * 45 + alphanumericCode(content.charAt(i + 1)), 11);
                } else {
                    bits.appendBits(code1, 6);
                }
            }
        } else {
            for (byte b : content.getBytes(encoding)) {
                bits.appendBits(b, 8);
            }
        }
    }

    /** Adds the terminator, pads to a whole byte, then fills with the pad bytes 0xEC and 0x11. */
    private static void terminateBits(int numDataBytes, BitArray bits) throws WriterException {
        int capacity = numDataBytes * 8;
        if (bits.getSize() > capacity) {
            throw new WriterException("data bits cannot fit in the QR Code" + bits.getSize() + " > " + capacity);
        }
        // The terminator is up to four zero bits, fewer when capacity is reached first.
        for (int i = 0; i < 4 && bits.getSize() < capacity; i++) {
            bits.appendBit(false);
        }
        int numBitsInLastByte = bits.getSize() & 0x07;
        if (numBitsInLastByte > 0) {
            for (int i = numBitsInLastByte; i < 8; i++) {
                bits.appendBit(false);
            }
        }
        // With 19 data bytes, capacity is 152 bits: 130 bits grow to 134 with the terminator, then
        // to 136 with zero bits, which is 17 bytes, leaving two pad bytes, 0xEC then 0x11.
        int numPaddingBytes = numDataBytes - bits.getSizeInBytes();
        for (int i = 0; i < numPaddingBytes; i++) {
            bits.appendBits((i & 0x01) == 0 ? 0xEC : 0x11, 8);
        }
    }

    /**
     * Splits the data into blocks (the later blocks one byte longer when the bytes don't divide
     * evenly), adds each block's error-correction bytes, and interleaves data then EC bytes.
     */
    private static BitArray interleaveWithEcBytes(BitArray bits, int numTotalBytes, int numDataBytes,
        int numBlocks) {
        // With 134 total bytes, 86 data bytes and 4 blocks, there are 2 long and 2 short blocks,
        // shortDataBytes is 21 and numEcBytes is 33 - 21 = 12. The blocks then hold 21, 21, 22 and
        // 22 data bytes, each followed by 12 EC bytes.
        int numLongBlocks = numTotalBytes % numBlocks;
        int numShortBlocks = numBlocks - numLongBlocks;
        int shortDataBytes = numDataBytes / numBlocks;
        int numEcBytes = numTotalBytes / numBlocks - shortDataBytes;
        byte[][] dataBlocks = new byte[numBlocks][];
        byte[][] ecBlocks = new byte[numBlocks][];
        int offset = 0;
        for (int i = 0; i < numBlocks; i++) {
            int size = i < numShortBlocks ? shortDataBytes : shortDataBytes + 1;
            dataBlocks[i] = new byte[size];
            bits.toBytes(8 * offset, dataBlocks[i], 0, size);
            int[] toEncode = new int[size + numEcBytes];
            for (int j = 0; j < size; j++) {
                toEncode[j] = dataBlocks[i][j] & 0xFF;
            }
            // The encoder writes the EC bytes into the last numEcBytes slots of toEncode, which
            // start as zero.
            new ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(toEncode, numEcBytes);
            ecBlocks[i] = new byte[numEcBytes];
            for (int j = 0; j < numEcBytes; j++) {
                ecBlocks[i][j] = (byte) toEncode[size + j];
            }
            offset += size;
        }
        BitArray result = new BitArray();
        // Byte i is taken from each block in turn; the last round, i = shortDataBytes, finds bytes
        // only in the long blocks.
        for (int i = 0; i <= shortDataBytes; i++) {
            for (byte[] block : dataBlocks) {
                if (i < block.length) {
                    result.appendBits(block[i], 8);
                }
            }
        }
        for (int i = 0; i < numEcBytes; i++) {
            for (byte[] block : ecBlocks) {
                result.appendBits(block[i], 8);
            }
        }
        return result;
    }

    /** Lays out function patterns, format and version information, then the masked data bits. */
    private static void buildMatrix(BitArray dataBits, ErrorCorrectionLevel ecLevel, QrVersion version,
        int maskPattern, ByteMatrix matrix) {
        // -1 marks a free cell, and refilling also clears the previous mask trial that used this
        // matrix.
        matrix.fill((byte) -1);
        int size = matrix.getWidth();
        // Finder patterns in three corners, each with a light separator.
        embedFinder(0, 0, matrix);
        embedFinder(size - 7, 0, matrix);
        embedFinder(0, size - 7, matrix);
        for (int i = 0; i < 8; i++) {
            matrix.set(i, 7, 0);
            matrix.set(size - 8 + i, 7, 0);
            matrix.set(i, size - 8, 0);
            matrix.set(7, i, 0);
            matrix.set(size - 8, i, 0);
            matrix.set(7, size - 8 + i, 0);
        }
        // A single module just right of the bottom-left separator, always dark.
        matrix.set(8, size - 8, 1);
        // Alignment patterns wherever they don't overlap a finder.
        int[] centers = version.getAlignmentPatternCenters();
        for (int y : centers) {
            for (int x : centers) {
                // Centres already claimed, on a finder or a separator, are skipped; each other
                // centre gets a dark middle, a light ring and a dark outer ring.
                if (matrix.get(x, y) == -1) {
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            int ring = Math.max(Math.abs(dx), Math.abs(dy));
                            matrix.set(x + dx, y + dy, ring == 1 ? 0 : 1);
                        }
                    }
                }
            }
        }
        // Timing patterns run along row 6 and column 6 between the finders and are dark at even
        // indices (i = 8 gives bit 1); cells an alignment pattern already holds are left alone.
        for (int i = 8; i < size - 8; i++) {
            int bit = (i + 1) % 2;
            if (matrix.get(i, 6) == -1) {
                matrix.set(i, 6, bit);
            }
            if (matrix.get(6, i) == -1) {
                matrix.set(6, i, bit);
            }
        }
        // Format information, twice.
        int typeInfo = (ecLevel.getBits() << 3) | maskPattern;
        // typeInfo packs the level bits and the 3-bit mask into 5 bits, the 10-bit BCH remainder
        // follows them, and the mask pattern is XORed over all 15 bits.
        int typeBits = ((typeInfo << 10) | calculateBchCode(typeInfo, TYPE_INFO_POLY)) ^ TYPE_INFO_MASK_PATTERN;
        for (int i = 0; i < 15; i++) {
            int bit = (typeBits >> i) & 1;
            matrix.set(TYPE_INFO_COORDINATES[i][0], TYPE_INFO_COORDINATES[i][1], bit);
            // In the second copy, bits 0 to 7 run leftward along row 8 from (size - 1, 8), and
            // bits 8 to 14 run down column 8 from (8, size - 7) to (8, size - 1).
            if (i < 8) {
                matrix.set(size - i - 1, 8, bit);
            } else {
                matrix.set(8, size - 7 + (i - 8), bit);
            }
        }
        // Version information from version 7 on, twice.
        int versionNumber = version.getVersionNumber();
        if (versionNumber >= 7) {
            // The 6-bit version number and its 12-bit BCH remainder make 18 bits, written from bit
            // 0 into a 6 by 3 block at the bottom left and into its transpose at the top right.
            int versionBits = (versionNumber << 12) | calculateBchCode(versionNumber, VERSION_INFO_POLY);
            int bitIndex = 0;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 3; j++) {
                    int bit = (versionBits >> bitIndex++) & 1;
                    matrix.set(i, size - 11 + j, bit);
                    matrix.set(size - 11 + j, i, bit);
                }
            }
        }
        // Data goes last so that it only fills the cells still left at -1.
        embedDataBits(dataBits, maskPattern, matrix);
    }

    private static void embedFinder(int xStart, int yStart, ByteMatrix matrix) {
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                matrix.set(xStart + x, yStart + y, FINDER_PATTERN[y][x]);
            }
        }
    }

    /** Fills the free cells in two-column strips from the bottom right, zig-zagging up and down. */
    private static void embedDataBits(BitArray dataBits, int maskPattern, ByteMatrix matrix) {
        int bitIndex = 0;
        int direction = -1;
        int x = matrix.getWidth() - 1;
        int y = matrix.getHeight() - 1;
        // x starts even because the size, 17 + 4 * version, is odd; after column 6 is skipped x is
        // odd, so the final pair at x = 1 covers column 0 and then the loop ends.
        while (x > 0) {
            if (x == 6) {
                // Skip the vertical timing pattern.
                x -= 1;
            }
            while (y >= 0 && y < matrix.getHeight()) {
                for (int i = 0; i < 2; i++) {
                    int xx = x - i;
                    // Claimed cells are skipped without using up a bit.
                    if (matrix.get(xx, y) != -1) {
                        continue;
                    }
                    // Cells left over after the bits run out get a zero bit, which the mask may
                    // still flip.
                    boolean bit = bitIndex < dataBits.getSize() && dataBits.get(bitIndex);
                    bitIndex++;
                    if (MaskPenalty.isMaskPatternSet(maskPattern, xx, y)) {
                        bit = !bit;
                    }
                    matrix.setBit(xx, y, bit);
                }
                y += direction;
            }
            direction = -direction;
            // After leaving the top or bottom edge, y steps back inside and the next strip runs
            // the other way.
            y += direction;
            x -= 2;
        }
    }

    private static int calculateBchCode(int value, int poly) {
        // Computes the remainder of value times x^degree divided by poly over GF(2): each step
        // XORs poly aligned under the top bit until value is shorter than poly. 0x537 has 11 bits,
        // so format remainders fit in 10, and 0x1f25 has 13, so version remainders fit in 12. A
        // value of 0 returns 0.
        int msbSetInPoly = 32 - Integer.numberOfLeadingZeros(poly);
        value <<= msbSetInPoly - 1;
        while (32 - Integer.numberOfLeadingZeros(value) >= msbSetInPoly) {
            value ^= poly << (32 - Integer.numberOfLeadingZeros(value) - msbSetInPoly);
        }
        return value;
    }
}
