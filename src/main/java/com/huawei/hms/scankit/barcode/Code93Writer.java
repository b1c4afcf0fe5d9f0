/*
 * Turns text into a Code 93 module array, one module per bit of a nine-bit pattern. toBooleans
 * writes the pattern at index 47, then one pattern for each character. It follows them with two
 * check characters weighted up to 20 and then 15, the index-47 pattern again, and one closing bar
 * module. encode only checks for CODE_93 before deferring to OneDimensionalWriter.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public class Code93Writer extends OneDimensionalWriter
{
    /**
     * Unlike the Code 39 widths, each bit maps straight to one module, 1 for set and 0 for clear,
     * starting from bit 8.
     */
    private static void fillElementWidths(final int pattern, final int[] modules) {
        for (int i = 0; i < 9; ++i) {
            modules[i] = ((pattern >> 8 - i & 0x1) != 0x0) ? 1 : 0;
        }
    }
    
    /**
     * Returns a fixed 9, which matches the nine-entry array that every caller here passes.
     */
    private static int appendPattern(final boolean[] target, int position, final int[] modules) {
        for (final int module : modules) {
            target[position++] = (module != 0);
        }
        return 9;
    }
    
    /**
     * The rightmost character gets weight 1, and the weight rises by one for each character to the
     * left, wrapping back to 1 after maxWeight. For lookup indices 3 then 5, the total is 5*1 +
     * 3*2 = 11, and 11 % 47 = 11. The result is always 0 to 46, so it indexes the table safely.
     */
    private static int computeChecksum(final String contents, final int maxWeight) {
        int weight = 1;
        int total = 0;
        for (int i = contents.length() - 1; i >= 0; --i) {
            total += StringDecoder.StringLookup.decode(1982).indexOf(contents.charAt(i)) * weight;
            if (++weight > maxWeight) {
                weight = 1;
            }
        }
        return total % 47;
    }
    
    @Override
    public BitMatrix encode(final String contents, final BarcodeFormat barcodeFormat, final int width, final int height, final Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat != BarcodeFormat.CODE_93) {
            throw new IllegalArgumentException(StringDecoder.StringLookup.decode(1983) + barcodeFormat);
        }
        return super.encode(contents, barcodeFormat, width, height, map);
    }
    
    @Override
    public boolean[] toBooleans(final String contents) {
        final int length = contents.length();
        if (length > 80) {
            throw new IllegalArgumentException(StringDecoder.StringLookup.decode(1986) + length);
        }
        final int[] modules = new int[9];
        // start, characters, two check characters and stop, plus the termination bar
        final int codeWidth = (contents.length() + 4) * 9 + 1;
        fillElementWidths(Code93Patterns.CHARACTER_ENCODINGS[47], modules);
        final boolean[] result = new boolean[codeWidth];
        int position = appendPattern(result, 0, modules);
        for (int i = 0; i < length; ++i) {
            final int index = StringDecoder.StringLookup.decode(1984).indexOf(contents.charAt(i));
            if (index < 0) {
                throw new IllegalArgumentException(StringDecoder.StringLookup.decode(1985));
            }
            fillElementWidths(Code93Patterns.CHARACTER_ENCODINGS[index], modules);
            position += appendPattern(result, position, modules);
        }
        // Both checksums are computed before either is written.
        final int checksum = computeChecksum(contents, 20);
        fillElementWidths(Code93Patterns.CHARACTER_ENCODINGS[checksum], modules);
        position += appendPattern(result, position, modules);
        // The second check is computed over the text with the first check character appended, so
        // that character takes weight 1 and every other weight shifts by one.
        fillElementWidths(Code93Patterns.CHARACTER_ENCODINGS[computeChecksum(contents + StringDecoder.StringLookup.decode(1984).charAt(checksum), 15)], modules);
        position += appendPattern(result, position, modules);
        fillElementWidths(Code93Patterns.CHARACTER_ENCODINGS[47], modules);
        position += appendPattern(result, position, modules);
        // Sets the final module at index codeWidth-1, which is the one extra module counted in
        // codeWidth.
        result[position] = true;
        return result;
    }
}
