/*
 * Converts scanned text that fully matches the URL pattern into a URL-form HmsScan. Empty or
 * non-matching text yields null. It drops a four-character prefix and, when the remainder matches
 * a second pattern, rebuilds it before normalizing it into the link.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetailWrapper;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlResultParser extends ResultParser {

    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, and it applies to both patterns.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(StringDecoder.StringLookup.get(12512), 2);

    private static final Pattern BODY_PATTERN = Pattern.compile(StringDecoder.StringLookup.get(12513), 2);

    @Override // com.huawei.hms.scankit.barcode.ResultParser
    public HmsScan parse(ScanFrame scanFrame) {
        String text = ResultParser.getMassagedText(scanFrame);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (!URL_PATTERN.matcher(text).matches()) {
            return null;
        }
        // Everything after the first four characters becomes the candidate link.
        String body = text.substring(4);
        Matcher matcher = BODY_PATTERN.matcher(body);
        if (matcher.matches()) {
            // When the body pattern matches, the body is rebuilt from its first four characters, a
            // looked-up string and capture group 1, in that order.
            body = body.substring(0, 4) + StringDecoder.StringLookup.get(12514) + matcher.group(1);
        }
        // The normalized string becomes both the display value and the link value.
        String url = ResultParser.normalize(body);
        // The theme is this fixed value; the link value is the parsed URL, also the display value.
        String value = StringDecoder.StringLookup.get(12515);
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl(value, url);
        return new HmsScan(scanFrame.getText(), ResultParser.getScanType(scanFrame.getFormat()), url, HmsScan.URL_FORM, scanFrame.getRawBytes(), ResultParser.convertPoints(scanFrame.getResultPoints()), null, new ScanDetailWrapper(linkUrl));
    }
}
