/*
 * Turns scanned text that fully matches the SMS pattern into an SMS-form HmsScan holding the
 * number and an optional message body. Empty or non-matching text yields null.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetailWrapper;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Pattern;

public final class SmsResultParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE.
     */
    private static final Pattern SMS_PATTERN = Pattern.compile(StringDecoder.StringLookup.get(8313), 2);

    @Override // com.huawei.hms.scankit.barcode.ResultParser
    public HmsScan parse(ScanFrame scanFrame) {
        String text = ResultParser.getMassagedText(scanFrame);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (!SMS_PATTERN.matcher(text).matches()) {
            return null;
        }
        // Skips the first six characters; everything after them is treated as the number and body.
        // Text shorter than six characters would throw here.
        String number = text.substring(6);
        String body = StringDecoder.StringLookup.get(8314);
        // 58 is ':', which separates the number from the message body
        int indexOf = number.indexOf(58);
        // Only the first ':' splits the text, so the body may itself contain colons. For example,
        // a remainder of "12345:hi:there" gives the number "12345" and the body "hi:there".
        if (indexOf >= 0) {
            body = number.substring(indexOf + 1);
            number = number.substring(0, indexOf);
        }
        // An empty body shows only the number. Otherwise the display value is the number, a
        // looked-up separator and the body.
        String displayValue = body.isEmpty() ? number : number + StringDecoder.StringLookup.get(8315) + body;
        HmsScan.SmsContent smsContent = new HmsScan.SmsContent(body, number);
        return new HmsScan(scanFrame.getText(), ResultParser.getScanType(scanFrame.getFormat()), displayValue, HmsScan.SMS_FORM, scanFrame.getRawBytes(), ResultParser.convertPoints(scanFrame.getResultPoints()), null, new ScanDetailWrapper(smsContent));
    }
}
