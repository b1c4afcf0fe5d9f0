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
final class d40 {
    private final int[] counters = new int[4];

    ScanFrame b(int rowNumber, BitRow row, int[] startRange) throws ScanException {
        StringBuilder result = new StringBuilder(2);
        int[] counters = this.counters;
        int end = row.getSize();
        int rowOffset = startRange[1];
        int checkParity = 0;
        for (int x = 0; x < 2 && rowOffset < end; x++) {
            int bestMatch = EanReader.decodeDigit(row, counters, rowOffset, EanReader.L_AND_G_PATTERNS);
            result.append((char) ('0' + bestMatch % 10));
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                checkParity |= 1 << (1 - x);
            }
            if (x != 1) {
                // the separator between the digits
                rowOffset = row.getNextSet(rowOffset);
                rowOffset = row.getNextUnset(rowOffset);
            }
        }
        if (result.length() != 2 || Integer.parseInt(result.toString()) % 4 != checkParity) {
            throw ScanException.getInstance();
        }
        ScanFrame frame = new ScanFrame(result.toString(), null, new ResultPoint[] {
            new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber),
            new ResultPoint(rowOffset, rowNumber)}, null);
        frame.putMetadata(ScanFrame.MetadataKey.UPC_EAN_EXTENSION, result.toString());
        return frame;
    }
}
