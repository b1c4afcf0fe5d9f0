package unnamed;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.barcode.BitRow;
import com.huawei.hms.scankit.barcode.EanReader;

/**
 * Reads the 5-digit UPC/EAN add-on that follows a symbol: five L or G coded digits whose parity
 * pattern encodes a check digit.
 */
final class e40 {
    /** Parity patterns by check digit; bit 4 is the first digit, set for G coding. */
    private static final int[] CHECK_DIGIT_ENCODINGS = {0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05};

    private final int[] counters = new int[4];

    ScanFrame b(int rowNumber, BitRow row, int[] startRange) throws ScanException {
        StringBuilder result = new StringBuilder(5);
        int[] counters = this.counters;
        int end = row.getSize();
        int rowOffset = startRange[1];
        int lgPatternFound = 0;
        for (int x = 0; x < 5 && rowOffset < end; x++) {
            int bestMatch = EanReader.decodeDigit(row, counters, rowOffset, EanReader.L_AND_G_PATTERNS);
            result.append((char) ('0' + bestMatch % 10));
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                lgPatternFound |= 1 << (4 - x);
            }
            if (x != 4) {
                rowOffset = row.getNextSet(rowOffset);
                rowOffset = row.getNextUnset(rowOffset);
            }
        }
        if (result.length() != 5 || checkDigit(result) != checkDigitFor(lgPatternFound)) {
            throw ScanException.getInstance();
        }
        ScanFrame frame = new ScanFrame(result.toString(), null, new ResultPoint[] {
            new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber),
            new ResultPoint(rowOffset, rowNumber)}, null);
        frame.putMetadata(ScanFrame.MetadataKey.UPC_EAN_EXTENSION, result.toString());
        return frame;
    }

    /** Digits at even positions weigh 3, the others 9; the check digit is the sum mod 10. */
    private static int checkDigit(CharSequence digits) {
        int sum = 0;
        for (int i = digits.length() - 2; i >= 0; i -= 2) {
            sum += digits.charAt(i) - '0';
        }
        sum *= 3;
        for (int i = digits.length() - 1; i >= 0; i -= 2) {
            sum += digits.charAt(i) - '0';
        }
        sum *= 3;
        return sum % 10;
    }

    private static int checkDigitFor(int lgPatternFound) throws ScanException {
        for (int d = 0; d < 10; d++) {
            if (lgPatternFound == CHECK_DIGIT_ENCODINGS[d]) {
                return d;
            }
        }
        throw ScanException.getInstance();
    }
}
