/*
 * Turns text into a Code 39 module array for OneDimensionalWriter. encode only checks the format
 * before deferring to the superclass, and toBooleans builds the array. Each character becomes nine
 * bar and space runs written through fillRuns, with a narrow space after it. The runs sit between
 * start and end guards built from pattern 148.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class Code39Writer extends OneDimensionalWriter
{
    /**
     * Reads the low nine bits from bit 8 down to bit 0: a set bit gives width 2 and a clear bit
     * width 1. For example, 148 is binary 010010100, which gives widths 1,2,1,1,2,1,2,1,1 and sums
     * to 12.
     */
    private static void fillElementWidths(final int pattern, final int[] widths) {
        for (int i = 0; i < 9; ++i) {
            widths[i] = ((pattern >> 8 - i & 0x1) == 0x0) ? 1 : 2;
        }
    }
    
    @Override
    public BitMatrix encode(final String contents, final BarcodeFormat barcodeFormat, final int width, final int height, final Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat != BarcodeFormat.CODE_39) {
            throw new IllegalArgumentException(StringDecoder.StringLookup.decode(3345) + barcodeFormat);
        }
        return super.encode(contents, barcodeFormat, width, height, map);
    }
    
    @Override
    public boolean[] toBooleans(final String contents) {
        final int length = contents.length();
        // Inputs longer than 80 characters are rejected before any work is done.
        if (length > 80) {
            throw new IllegalArgumentException(StringDecoder.StringLookup.decode(3348) + length);
        }
        final int[] widths = new int[9];
        // The 25 covers both 12-module guards and the single space after the start guard. Adding
        // length covers the space after each character, and the loop then adds each character's
        // nine widths.
        int codeWidth = length + 25;
        for (int i = 0; i < length; ++i) {
            final int index = StringDecoder.StringLookup.decode(3346).indexOf(contents.charAt(i));
            // Any character missing from the lookup alphabet throws, so the later loop can index
            // the table without checking.
            if (index < 0) {
                throw new IllegalArgumentException(StringDecoder.StringLookup.decode(3347));
            }
            fillElementWidths(Code39Patterns.CHARACTER_ENCODINGS[index], widths);
            for (int j = 0; j < 9; ++j) {
                codeWidth += widths[j];
            }
        }
        final boolean[] result = new boolean[codeWidth];
        // start guard
        fillElementWidths(148, widths);
        // position advances by the count that fillRuns returns, so each run starts where the
        // previous one ended.
        int position = OneDimensionalWriter.fillRuns(result, 0, widths, true);
        final int[] narrowWhite = { 1 };
        position += OneDimensionalWriter.fillRuns(result, position, narrowWhite, false);
        for (int i = 0; i < length; ++i) {
            fillElementWidths(Code39Patterns.CHARACTER_ENCODINGS[StringDecoder.StringLookup.decode(3346).indexOf(contents.charAt(i))], widths);
            position += OneDimensionalWriter.fillRuns(result, position, widths, true);
            position += OneDimensionalWriter.fillRuns(result, position, narrowWhite, false);
        }
        // end guard
        fillElementWidths(148, widths);
        // No space follows the end guard, so the runs end exactly at codeWidth.
        OneDimensionalWriter.fillRuns(result, position, widths, true);
        return result;
    }
}
