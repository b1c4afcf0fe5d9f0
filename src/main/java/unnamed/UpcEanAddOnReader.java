/*
 * Finds the add-on start guard from rowOffset, then gives the same start range first to the
 * five-digit reader and, if that throws ScanException, to the two-digit reader. The two-digit
 * reader's exception, if any, reaches the caller.
 */
package unnamed;

import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.barcode.BitRow;
import com.huawei.hms.scankit.barcode.EanReader;

public final class UpcEanAddOnReader {

    private static final int[] ADD_ON_START_PATTERN = new int[]{1, 1, 2};

    /**
     * Both readers are made once per instance and reused on every call. TwoDigitAddOnReader keeps
     * a mutable counters array, so one instance should not decode rows concurrently.
     */
    private final TwoDigitAddOnReader twoDigitReader;
    private final FiveDigitAddOnReader fiveDigitReader;

    public UpcEanAddOnReader() {
        twoDigitReader = new TwoDigitAddOnReader();
        fiveDigitReader = new FiveDigitAddOnReader();
    }

    public ScanFrame decodeRow(int rowNumber, BitRow row, int rowOffset) throws ScanException {
        int[] startRange = EanReader.findPattern(row, rowOffset, false, ADD_ON_START_PATTERN);
        // first try the five-digit add-on
        try {
            return fiveDigitReader.decodeRow(rowNumber, row, startRange);
        } catch (ScanException fiveDigitException) {
            // ignore the exception, we will retry next with the two-digit add-on
        }
        // Reached only when the five-digit reader threw a ScanException; any other exception from it propagates and the
        // two-digit reader is never tried. Both readers get the same start range.
        return twoDigitReader.decodeRow(rowNumber, row, startRange);
    }

}
