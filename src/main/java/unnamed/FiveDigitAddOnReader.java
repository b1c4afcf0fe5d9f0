/*
 * decodeRow reads five digits from where the start range ends through
 * TwoDigitAddOnReader.readDigits, which also gives the end position and the parity pattern of
 * those digits. The row is accepted only when the weighted digit sum and the parity pattern name
 * the same check digit, and TwoDigitAddOnReader.extensionFrame then builds the result frame.
 * counters is scratch space reused on every call.
 */
package unnamed;

import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.barcode.BitRow;

/**
 * Reads the 5-digit UPC/EAN add-on that follows a symbol: five L or G coded digits whose parity
 * pattern encodes a check digit.
 */
final class FiveDigitAddOnReader {
    /** Parity patterns by check digit; bit 4 is the first digit, set for G coding. */
    private static final int[] CHECK_DIGIT_ENCODINGS = {0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05};

    private final int[] counters = new int[4];

    ScanFrame decodeRow(int rowNumber, BitRow row, int[] startRange) throws ScanException {
        StringBuilder result = new StringBuilder(5);
        int[] endAndParity = TwoDigitAddOnReader.readDigits(row, counters, startRange[1], 5, result);
        // Fewer or more than five digits, or a parity pattern that is not in
        // CHECK_DIGIT_ENCODINGS, throw ScanException.
        if (result.length() != 5 || checkDigit(result) != checkDigitFor(endAndParity[1])) {
            throw ScanException.getInstance();
        }
        return TwoDigitAddOnReader.extensionFrame(result.toString(), rowNumber, startRange, endAndParity[0]);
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
        // Example: for "52495" the odd-position digits 2 + 9 = 11 times 9 give 99 and the even
        // ones 5 + 4 + 5 = 14 times 3 give 42; 141 mod 10 is 1, so the parity pattern must be the
        // table entry at index 1.
        return sum % 10;
    }

    /**
     * Linear search; the index of the matching entry is the check digit.
     */
    private static int checkDigitFor(int lgPatternFound) throws ScanException {
        for (int d = 0; d < 10; d++) {
            if (lgPatternFound == CHECK_DIGIT_ENCODINGS[d]) {
                return d;
            }
        }
        throw ScanException.getInstance();
    }
}
