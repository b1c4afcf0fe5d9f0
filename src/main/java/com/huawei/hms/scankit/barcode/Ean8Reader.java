/*
 * Decodes the digits of an EAN-8 row and checks that the found guard patterns and the quiet zone
 * fit that symbology. decodeMiddle reads four digits after the start guard, locates the middle
 * guard with findPattern, then reads four more. Each digit is matched by decodeEan8Digit against
 * L_PATTERNS, using run widths recorded into the shared counters array. isCompatible and
 * checkQuietZone judge guard geometry and whitespace for the caller.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;

public final class Ean8Reader extends EanReader {
    /**
     * Scratch buffer for the four run widths of one digit; it is overwritten for every digit
     * decoded by this instance.
     */
    private final int[] counters = new int[4];

    @Override
    protected int decodeMiddle(BitRow row, int[] startRange, StringBuilder result) throws ScanException {
        int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        // Each loop stops early once the offset reaches the row size, so a short row can yield
        // fewer than eight digits without an error here.
        int end = row.getSize();
        int rowOffset = startRange[1];

        for (int x = 0; x < 4 && rowOffset < end; x++) {
            int digit = decodeEan8Digit(row, counters, rowOffset, L_PATTERNS);
            // 48 is the character '0', so digit 7 appends '7'.
            result.append((char) (digit + 48));
            // Advance past the digit by summing its four recorded run widths; runs 2, 2, 1 and 2
            // move the offset by 7 pixels.
            for (int counter : counters) {
                rowOffset += counter;
            }
        }

        // Index 1 of the returned range is the first pixel after the middle guard, where the
        // second half starts.
        int middleEnd = EanReader.findPattern(row, rowOffset, true, MIDDLE_PATTERN)[1];

        for (int x = 0; x < 4 && middleEnd < end; x++) {
            int digit = decodeEan8Digit(row, counters, middleEnd, L_PATTERNS);
            result.append((char) (digit + 48));
            for (int counter : counters) {
                middleEnd += counter;
            }
        }

        // The returned offset lies just past the last decoded digit.
        return middleEnd;
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.EAN_8;
    }

    @Override
    boolean isCompatible(int[] startRange, int[] endRange) throws ScanException {
        int startEnd = startRange[1];
        int startBegin = startRange[0];
        int endEnd = endRange[1];
        int endBegin = endRange[0];
        // The start and end guards are three modules each, so their widths together span six
        // modules; guards 6 pixels wide each give a module width of (6 + 6) / 6 = 2.
        double moduleWidth = (endEnd - endBegin + (startEnd - startBegin)) / 6.0;
        // The span from the start guard to the end guard must round to within 6 of 67 modules, and
        // the two guard widths must differ by under 20%. With guards at 0..6 and 128..134, the
        // span is 134 / 2 = 67 and the ratio is 1, so the check passes.
        return Math.abs((int) Math.round((endEnd - startBegin) / moduleWidth) - 67) <= 6.7D
                && Math.abs(1.0D - (startEnd - startBegin) / 3.0D / ((endEnd - endBegin) / 3.0D)) < 0.2D;
    }

    private int decodeEan8Digit(BitRow row, int[] counters, int rowOffset, int[][] patterns) throws ScanException {
        LinearBarcodeReader.recordPattern(row, rowOffset, counters);
        int max = patterns.length;
        // Only a pattern with variance below 0.43 is accepted, and the strict comparison keeps the
        // first of equal matches.
        float bestVariance = 0.43F;
        int bestMatch = -1;

        for (int i = 0; i < max; i++) {
            int[] pattern = patterns[i];
            float variance = LinearBarcodeReader.patternVariance(counters, pattern, 0.7F);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }

        if (bestMatch >= 0) {
            return bestMatch;
        } else {
            // No pattern fell under the threshold, so the digit cannot be read.
            throw ScanException.getInstance();
        }
    }

    @Override
    public boolean checkQuietZone(int start, int end, BitRow row) {
        int width = end - start;
        // Checks the stretch after end, 1.5 times (end - start) long; for start 10 and end 20 that
        // is pixels 20 to 35.
        return row.isRange(end, end + (int) ((double) width * 1.5D), false, true);
    }
}
