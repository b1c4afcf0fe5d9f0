/*
 * Accepts only EAN-13 scans whose massaged text is exactly 13 characters and starts with one of
 * two prefixes from the string table. Those are returned as an ISBN result with no detail; any
 * other frame gives null.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

public final class IsbnScanParser extends ResultParser {

    @Override
    public HmsScan parse(ScanFrame frame) {
        if (ResultParser.getScanType(frame.getFormat()) != HmsScanBase.EAN13_SCAN_TYPE) {
            return null;
        }

        String rawText = ResultParser.getMassagedText(frame);
        // The length check runs before the prefix check, so short or long codes fail here whatever
        // they start with.
        if (rawText.length() != 13) {
            return null;
        }
        if (!rawText.startsWith(StringTable.Lookup.get(1746)) &&
                !rawText.startsWith(StringTable.Lookup.get(1747))) {
            return null;
        }
        return new HmsScan(frame.getText(),
                ResultParser.getScanType(frame.getFormat()),
                rawText,
                HmsScan.ISBN_NUMBER_FORM,
                frame.getRawBytes(),
                ResultParser.convertPoints(frame.getResultPoints()),
                null, null);
    }

}
