/*
 * Converts scanned text that fully matches the telephone pattern into a phone-number HmsScan. The
 * pattern's first capture group serves as both the number and the display value. Empty or
 * non-matching text yields null.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetailWrapper;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TelResultParser extends ResultParser {

    /**
     * Flag 2 makes the match case-insensitive.
     */
    private static final Pattern TEL_PATTERN = Pattern.compile(StringDecoder.StringLookup.get(13576), 2);

    @Override // com.huawei.hms.scankit.barcode.ResultParser
    public HmsScan parse(ScanFrame scanFrame) {
        String text = ResultParser.getMassagedText(scanFrame);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = TEL_PATTERN.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        // Because the whole text must match, the number is only what group 1 captured, without the
        // surrounding text.
        String number = matcher.group(1);
        // The number is always tagged with OTHER_USE_TYPE.
        HmsScan.TelPhoneNumber telPhoneNumber = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, number);
        return new HmsScan(scanFrame.getText(), ResultParser.getScanType(scanFrame.getFormat()), number, HmsScan.TEL_PHONE_NUMBER_FORM, scanFrame.getRawBytes(), ResultParser.convertPoints(scanFrame.getResultPoints()), null, new ScanDetailWrapper(telPhoneNumber));
    }
}
