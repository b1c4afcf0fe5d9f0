/*
 * Parses decoded barcode text laid out as separated records into an HmsScan.DriverInfo. parse
 * checks a fixed prefix, a minimum length and a four-char marker, reads the field and record
 * separators from chars 1 and 3, and takes a two-char header code from positions 21–22. It then
 * splits the first record that follows the next occurrence of that code into lines for
 * parseDriverInfo. parseDriverInfo also stores a summary in driverInfoText, which parse reads
 * right after it returns.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetailWrapper;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.List;

public class DriverLicenseDecoder extends ResultParser {
    private String driverInfoText = StringDecoder.StringLookup.get(18441);
    private static final List<String> driverPrefixes = new DriverPrefixList();

    public HmsScan.DriverInfo parseDriverInfo(String[] lines, String headerCode) {
        String fill = StringDecoder.StringLookup.get(18442);
        // Slot 0 holds the header code and slots 1–13 start as filler; a line whose three-char
        // prefix sits at position i of driverPrefixes fills slot i with the rest of the line,
        // trimmed, and a later duplicate prefix overwrites an earlier one.
        String[] fields = {headerCode, fill, fill, fill, fill, fill, fill, fill, fill, fill, fill, fill, fill, fill};
        boolean found = false;
        for (String line : lines) {
            // A single line of three chars or fewer rejects the whole record, even after earlier
            // lines matched.
            if (line.length() <= 3) {
                return null;
            }
            int prefixIndex = driverPrefixes.indexOf(line.substring(0, 3));
            if (prefixIndex != -1) {
                fields[prefixIndex] = line.substring(3).trim();
                found = true;
            }
        }
        if (!found) {
            return null;
        }
        // The summary joins slots 0, 3 and 1 with a table separator; it lives in an instance
        // field, so it describes the most recent successful parse.
        this.driverInfoText = fields[0] + StringDecoder.StringLookup.get(18443) + fields[3] + StringDecoder.StringLookup.get(18443) + fields[1];
        return new HmsScan.DriverInfo(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], fields[9], fields[10], fields[11], fields[12], fields[13], null, null, null, null);
    }

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String text = getMassagedText(scanFrame);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // The length check above 34 keeps the later reads of chars 1 and 3 and of substring(21,
        // 23) in range.
        if (text.startsWith(StringDecoder.StringLookup.get(18444)) && text.length() > 34 && text.substring(4, 8).equals(StringDecoder.StringLookup.get(18445))) {
            String fieldSeparator = String.valueOf(text.charAt(1));
            String recordSeparator = String.valueOf(text.charAt(3));
            String header = text.substring(21, 23);
            // The +2 skips the two-char header found at or after index 23; if it is not found, -1
            // + 2 gives 1 and the slice starts at char 1. Only the part before the first record
            // separator is split into lines.
            HmsScan.DriverInfo driverInfo = parseDriverInfo(text.substring(text.indexOf(header, 23) + 2).split(recordSeparator)[0].split(fieldSeparator), header);
            if (driverInfo != null) {
                return new HmsScan(scanFrame.getText(), getScanType(scanFrame.getFormat()), this.driverInfoText, HmsScan.DRIVER_INFO_FORM, scanFrame.getRawBytes(), convertPoints(scanFrame.getResultPoints()), null, new ScanDetailWrapper(driverInfo));
            }
        }
        return null;
    }
}
