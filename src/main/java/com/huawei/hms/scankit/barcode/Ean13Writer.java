/*
 * Turns 12 or 13 EAN-13 digits into a 95-element module array, which the inherited encode renders
 * at the requested size once format is confirmed as EAN_13. A 12-digit input gets its check digit
 * appended, and a 13-digit input must already carry a valid one. Any other length is rejected with
 * IllegalArgumentException.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Map;

public final class Ean13Writer extends OneDimensionalWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.EAN_13) {
            throw new IllegalArgumentException(Lookup.INSTANCE.get(7351) + format);
        } else {
            return super.encode(contents, format, width, height, hints);
        }
    }

    @Override
    public boolean[] toBooleans(String contents) {
        int len = contents.length();
        String newContents;
        switch(len) {
            case 12:
                int checkDigit;
                try {
                    checkDigit = EanReader.calculateChecksumDigit(contents);
                } catch (ScanException e) {
                    throw new IllegalArgumentException(e);
                }

                newContents = contents + checkDigit;
                break;
            case 13:
                try {
                    if (!EanReader.isValidChecksum(contents)) {
                        String errorMsg = Lookup.INSTANCE.get(7352);
                        throw new IllegalArgumentException(errorMsg);
                    }
                } catch (ScanException e) {
                    String errorMsg = Lookup.INSTANCE.get(7353);
                    throw new IllegalArgumentException(errorMsg);
                }

                newContents = contents;
                break;
            default:
                String errorMsg = Lookup.INSTANCE.get(7354) + len;
                throw new IllegalArgumentException(errorMsg);
        }

        // The first digit is not drawn as bars; it selects a parity mask that decides which
        // left-half digits use the alternate pattern set.
        int firstDigit = Character.digit(newContents.charAt(0), 10);
        int parities = ParityTable.parities[firstDigit];
        // 95 = 3 guard + 6×7 left digits + 5 middle + 6×7 right digits + 3 guard.
        boolean[] result = new boolean[95];
        int pos = OneDimensionalWriter.appendPattern(result, 0, EanReader.GUARD_PATTERN, true);

        for(int i = 1; i <= 6; ++i) {
            int digit = Character.digit(newContents.charAt(i), 10);
            // Bit 6-i of the mask covers digit i, so digit 1 tests bit 5 and digit 6 tests bit 0.
            // A set bit adds 10, which indexes the second half (10 to 19) of L_AND_G_PATTERNS.
            if ((parities >> 6 - i & 1) == 1) {
                digit += 10;
            }

            pos += OneDimensionalWriter.appendPattern(result, pos, EanReader.L_AND_G_PATTERNS[digit], false);
        }

        pos += OneDimensionalWriter.appendPattern(result, pos, EanReader.MIDDLE_PATTERN, false);

        // Right-half digits reuse L_PATTERNS with the starting flag set to true, the opposite of
        // the left half.
        for(int i = 7; i <= 12; ++i) {
            int digit = Character.digit(newContents.charAt(i), 10);
            pos += OneDimensionalWriter.appendPattern(result, pos, EanReader.L_PATTERNS[digit], true);
        }

        // Its return value is not added to pos because this closing guard fills the last 3 of the
        // 95 modules.
        OneDimensionalWriter.appendPattern(result, pos, EanReader.GUARD_PATTERN, true);
        return result;
    }
}
