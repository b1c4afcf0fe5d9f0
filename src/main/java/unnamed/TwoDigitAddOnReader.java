/*
 * decodeRow reads two digits starting at the end of the start range its caller found. It checks
 * their value modulo 4 against the parity mask from readDigits and builds the result with
 * extensionFrame. The counters array is this instance's scratch space: each digit decode
 * overwrites it, and readDigits sums it to advance. One instance must therefore not decode two
 * rows at once.
 */
package unnamed;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.barcode.BitRow;
import com.huawei.hms.scankit.barcode.EanReader;

/**
 * Reads the 2-digit UPC/EAN add-on that follows a symbol: two L or G coded digits whose parities
 * give the value modulo 4.
 */
final class TwoDigitAddOnReader {
    private final int[] counters = new int[4];

    ScanFrame decodeRow(int rowNumber, BitRow row, int[] startRange) throws ScanException {
        StringBuilder result = new StringBuilder(2);
        // startRange[1] is the offset just past the start guard, where the first digit begins.
        int[] endAndParity = readDigits(row, counters, startRange[1], 2, result);
        // Example: digits 34 give 34 % 4 = 2. That must equal the mask, such as first digit G and
        // second L, binary 10. A row that ended early leaves fewer than two digits and is rejected
        // too.
        if (result.length() != 2 || Integer.parseInt(result.toString()) % 4 != endAndParity[1]) {
            throw ScanException.getInstance();
        }
        return extensionFrame(result.toString(), rowNumber, startRange, endAndParity[0]);
    }

    /**
     * Reads up to count L or G coded digits from rowOffset into result, skipping the separator
     * between two digits. Returns the offset after the last digit read and the mask of the G coded
     * digits, the first digit in bit count - 1.
     */
    static int[] readDigits(BitRow row, int[] counters, int rowOffset, int count, StringBuilder result)
        throws ScanException {
        int end = row.getSize();
        int parity = 0;
        // The loop stops early once the offset reaches the row end, leaving result shorter than
        // count.
        for (int x = 0; x < count && rowOffset < end; x++) {
            int bestMatch = EanReader.decodeDigit(row, counters, rowOffset, EanReader.L_AND_G_PATTERNS);
            // The code uses bestMatch % 10 as the digit and bestMatch >= 10 to mark a G coded
            // digit. For example, 13 is digit 3, G coded.
            result.append((char) ('0' + bestMatch % 10));
            // Summing the widths decodeDigit left in counters moves the offset past the whole
            // digit.
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                parity |= 1 << (count - 1 - x);
            }
            if (x != count - 1) {
                // the separator between the digits
                rowOffset = row.getNextSet(rowOffset);
                rowOffset = row.getNextUnset(rowOffset);
            }
        }
        return new int[] {rowOffset, parity};
    }

    /** The add-on's result: its digits, found from the middle of its start guard to endOffset. */
    static ScanFrame extensionFrame(String digits, int rowNumber, int[] startRange, int endOffset) {
        // The first point is the middle of the start guard: startRange {100, 104} gives x = 102.0.
        // The second is where the digits end.
        ScanFrame frame = new ScanFrame(digits, null, new ResultPoint[] {
            new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber),
            new ResultPoint(endOffset, rowNumber)}, null);
        frame.putMetadata(ScanFrame.MetadataKey.UPC_EAN_EXTENSION, digits);
        return frame;
    }
}
