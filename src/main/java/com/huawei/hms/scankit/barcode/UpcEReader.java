/*
 * Decodes UPC-E symbols on top of the EAN reader. findGuardPattern looks for six single-width
 * elements. decodeMiddle reads six digits whose L/G parity encodes the leading and trailing
 * digits. expandUpcE rebuilds an expanded string for the inherited checksum. isCompatible checks
 * that two guard ranges fit the expected symbol length.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;

public final class UpcEReader extends EanReader {
    private static final int[] GUARD_PATTERN2 = {1, 1, 1, 1, 1, 1};
    /**
     * Parity masks with rows for leading digit 0 and 1, indexed by trailing digit; each is
     * compared against the six-bit mask built in decodeMiddle.
     */
    public static final int[][] L_AND_G_PATTERNS2 = {new int[]{56, 52, 50, 49, 44, 38, 35, 42, 41, 37}, new int[]{7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};
    private final int[] decodeRowCounters = new int[4];

    /**
     * Records four run widths at rowOffset and returns the index of the pattern whose variance is
     * lowest and under 0.45, with a per-element limit of 0.7; with no match it throws.
     */
    private int decodeUpcEDigit(BitRow bitRow, int[] counters, int rowOffset, int[][] patterns) throws ScanException {
        LinearBarcodeReader.recordPattern(bitRow, rowOffset, counters);
        float f = 0.45f;
        int length = patterns.length;
        int best = -1;
        for (int i = 0; i < length; i++) {
            float patternVariance = LinearBarcodeReader.patternVariance(counters, patterns[i], 0.7f);
            if (patternVariance < f) {
                best = i;
                f = patternVariance;
            }
        }
        if (best >= 0) {
            return best;
        }
        throw ScanException.getInstance();
    }

    @Override
    public boolean checkQuietZone(int i, int i2, BitRow bitRow) {
        int i3 = i2 - i;
        return bitRow.isRange(i2, i2 + i3, false, true);
    }

    @Override
    protected int decodeMiddle(BitRow bitRow, int[] startRange, StringBuilder sb) throws ScanException {
        int[] counters = this.decodeRowCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = bitRow.getSize();
        int rowOffset = startRange[1];
        float minRatio = 10000.0f;
        int parityPattern = 0;
        float maxRatio = 0.0f;
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int digit = decodeUpcEDigit(bitRow, counters, rowOffset, EanReader.L_AND_G_PATTERNS);
            sb.append((char) ((digit % 10) + 48));
            float patternWidth = 0.0f;
            for (int module : EanReader.L_AND_G_PATTERNS[digit]) {
                patternWidth += (float) module;
            }
            float counterWidth = (float) (counters[0] + counters[1] + counters[2] + counters[3]);
            // Pixels per nominal module for this digit, e.g. 14 pixels over a pattern summing to 7
            // gives 2.0.
            float ratio = counterWidth / patternWidth;
            if (ratio > maxRatio) {
                maxRatio = ratio;
            }
            if (ratio < minRatio) {
                minRatio = ratio;
            }
            for (int counter : counters) {
                rowOffset += counter;
            }
            // Indices of 10 and up count as G parity and set bit 5 - x, so the first digit owns
            // the highest of six bits.
            if (digit >= 10) {
                parityPattern |= 1 << (5 - x);
            }
        }
        // Rejects rows where the widest per-module size exceeds 2.89 times the narrowest; sizes of
        // 2.0 and 0.8 give 2.5 and pass.
        if (((double) (maxRatio / minRatio)) <= 2.89d) {
            determineNumSysAndCheck(sb, parityPattern);
            return rowOffset;
        }
        throw ScanException.getInstance();
    }

    /**
     * Needs at least seven characters or getChars throws; the sixth copied digit chooses the
     * layout, and a character at index 7 is appended, e.g. last digit 3 copies three digits,
     * firstInsert, then two digits.
     */
    public static String expandUpcE(String str) {
        char[] digits = new char[6];
        str.getChars(1, 7, digits, 0);
        StringBuilder sb = new StringBuilder(12);
        sb.append(str.charAt(0));
        String firstInsert = StringTable.Lookup.get(13637);
        String secondInsert = StringTable.Lookup.get(13638);
        char c = digits[5];
        // Last digit 0, 1 or 2: the first two digits, that digit, secondInsert, then digits 2 to
        // 4.
        if (c == '0' || c == '1' || c == '2') {
            sb.append(digits, 0, 2);
            sb.append(c);
            sb.append(secondInsert);
            sb.append(digits, 2, 3);
        } else if (c != '3') {
            if (c != '4') {
                sb.append(digits, 0, 5);
                sb.append(secondInsert);
                sb.append(c);
            } else {
                sb.append(digits, 0, 4);
                sb.append(firstInsert);
                sb.append(digits[4]);
            }
        } else {
            sb.append(digits, 0, 3);
            sb.append(firstInsert);
            sb.append(digits, 3, 2);
        }
        if (str.length() >= 8) {
            sb.append(str.charAt(7));
        }
        return sb.toString();
    }

    @Override
    protected int[] findGuardPattern(BitRow bitRow, int i) throws ScanException {
        return EanReader.findPattern(bitRow, i, true, GUARD_PATTERN2);
    }

    @Override
    protected boolean checkChecksum(String str) throws ScanException {
        return super.checkChecksum(expandUpcE(str));
    }

    /**
     * Searches row 0 and then row 1 for the mask; the row becomes the prepended digit and the
     * column the appended one, so a match at row 1, column 4 turns 123456 into 11234564.
     */
    private static void determineNumSysAndCheck(StringBuilder sb, int i) throws ScanException {
        for (int i2 = 0; i2 <= 1; i2++) {
            for (int i3 = 0; i3 < 10; i3++) {
                if (i == L_AND_G_PATTERNS2[i2][i3]) {
                    sb.insert(0, (char) (i2 + 48));
                    sb.append((char) (i3 + 48));
                    return;
                }
            }
        }
        throw ScanException.getInstance();
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    @Override
    boolean isCompatible(int[] first, int[] second) throws ScanException {
        int i = first[1];
        int i2 = first[0];
        int i3 = second[1];
        int i4 = second[0];
        // The module width is the two guard widths summed over 9 (3 + 6 modules); e.g. guards 0..3
        // and 48..54 give width 1, a 54-module span within 10.2 of 51, and a per-module ratio of
        // 1, which is under the 20% bound.
        int round = (int) Math.round(((double) (i3 - i2)) / (((double) ((i3 - i4) + (i - i2))) / 9.0d));
        return Math.abs(round - 51) <= 10.200000000000001d && Math.abs(1.0d - (((double) (i - i2)) / 3.0d) / (((double) (i3 - i4)) / 6.0d)) < 0.2d;
    }
}
