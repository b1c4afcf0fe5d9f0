/*
 * Turns 7 or 8 EAN-8 digits into a 67-element module array for the inherited encode, which runs
 * only after format is confirmed as EAN_8. Seven digits get a computed check digit appended, eight
 * must pass the checksum test, and any other length throws IllegalArgumentException. There is no
 * parity digit: all eight digits are drawn, four on each side of the middle guard.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Map;

public final class Ean8Writer extends OneDimensionalWriter {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                             Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.EAN_8) {
            throw new IllegalArgumentException(Lookup.INSTANCE.get(5872) + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] toBooleans(String contents) {
        int length = contents.length();
        switch (length) {
            case 7:
                // No check digit present, calculate it and add it
                int checkDigit;
                try {
                    checkDigit = EanReader.calculateChecksumDigit(contents);
                } catch (ScanException ae) {
                    // On this path the ScanException is kept as the cause. On the 8-digit path
                    // below the cause is dropped and entry 5874 becomes the message.
                    throw new IllegalArgumentException(ae);
                }
                contents += checkDigit;
                break;
            case 8:
                try {
                    if (!EanReader.isValidChecksum(contents)) {
                        String errorMsg = Lookup.INSTANCE.get(5873);
                        throw new IllegalArgumentException(errorMsg);
                    }
                } catch (ScanException fe) {
                    String errorMsg = Lookup.INSTANCE.get(5874);
                    throw new IllegalArgumentException(errorMsg);
                }
                break;
            default:
                String errorMsg = Lookup.INSTANCE.get(5875) + length;
                throw new IllegalArgumentException(errorMsg);
        }

        // Compute the EAN-8 pattern
        boolean[] result = new boolean[67];
        // 67 = 3 guard + 4×7 + 5 middle + 4×7 + 3 guard; each appendPattern result is added to pos
        // to place the next pattern.
        int pos = 0;
        pos += OneDimensionalWriter.appendPattern(result, pos, EanReader.GUARD_PATTERN, true);
        for (int i = 0; i <= 3; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            pos += OneDimensionalWriter.appendPattern(result, pos, EanReader.L_PATTERNS[digit], false);
        }
        pos += OneDimensionalWriter.appendPattern(result, pos, EanReader.MIDDLE_PATTERN, false);
        // Digits 4 to 7 use the same L_PATTERNS with the flag set to true, like the right half of
        // EAN-13.
        for (int i = 4; i <= 7; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            pos += OneDimensionalWriter.appendPattern(result, pos, EanReader.L_PATTERNS[digit], true);
        }
        OneDimensionalWriter.appendPattern(result, pos, EanReader.GUARD_PATTERN, true);
        return result;
    }
}
