/*
 * Turns scanned text whose start matches a case-insensitive prefix pattern into Wi-Fi connection
 * info. The rest of the text is read as semicolon-delimited prefixed fields. The SSID field is
 * required, while a second field and a type field may be missing; the type is mapped to a numeric
 * cipher mode.
 */
package com.huawei.hms.scankit.barcode;

import android.text.TextUtils;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetailWrapper;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiResultParser extends ResultParser {

    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE.
     */
    private static final Pattern PREFIX_PATTERN = Pattern.compile(StringTable.Lookup.get(21480), 2);

    /**
     * Comparisons ignore case; null or an unknown string gives 0, one value gives 2, any of four
     * values gives 1 and one more gives 3.
     */
    private static int getCipherMode(String str) {
        if (str == null) {
            return 0;
        }
        if (str.equalsIgnoreCase(StringTable.Lookup.get(21481))) {
            return 2;
        }
        if (!str.equalsIgnoreCase(StringTable.Lookup.get(21482)) & !str.equalsIgnoreCase(StringTable.Lookup.get(21483)) & !str.equalsIgnoreCase(StringTable.Lookup.get(21484)) & !str.equalsIgnoreCase(StringTable.Lookup.get(21485))) {
            return str.equalsIgnoreCase(StringTable.Lookup.get(21486)) ? 3 : 0;
        }
        return 1;
    }

    @Override
    public HmsScan parse(ScanFrame frame) {
        String type = getMassagedText(frame);
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        Matcher locmatcher = PREFIX_PATTERN.matcher(type);
        if (!locmatcher.find()) {
            return null;
        }
        // find() may match anywhere in the text, so a match not at index 0 is rejected, making
        // this a prefix test.
        boolean atStart = locmatcher.start() == 0;
        if (!atStart) {
            return null;
        }
        // Everything after the first five characters is kept for field parsing.
        String wifiRawValue = type.substring(5);
        String wifiRawValue2 = StringTable.Lookup.get(21487);
        // The fixed ending is appended only when absent, so it is never doubled.
        if (!wifiRawValue.endsWith(wifiRawValue2)) {
            wifiRawValue = wifiRawValue + wifiRawValue2;
        }
        String ssid = ResultParser.findPrefixedField(StringTable.Lookup.get(21488), wifiRawValue, ';', false);
        // An absent or empty SSID rejects the text outright, while the other two fields may be
        // null.
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        String result = ResultParser.findPrefixedField(StringTable.Lookup.get(21489), wifiRawValue, ';', false);
        String type2 = ResultParser.findPrefixedField(StringTable.Lookup.get(21490), wifiRawValue, ';', false);
        // Display value is the SSID plus one fixed string when the second field is missing or
        // empty, otherwise the SSID plus another fixed string and that field.
        String appendRes = new StringBuilder().append(ssid).append((result == null || result.isEmpty()) ? StringTable.Lookup.get(21492) : StringTable.Lookup.get(21491) + result).toString();
        HmsScan.WiFiConnectionInfo wiFiConnectionInfo = new HmsScan.WiFiConnectionInfo(ssid, result, getCipherMode(type2));
        return new HmsScan(frame.getText(), ResultParser.getScanType(frame.getFormat()), appendRes, HmsScan.WIFI_CONNECT_INFO_FORM, frame.getRawBytes(), ResultParser.convertPoints(frame.getResultPoints()), null, new ScanDetailWrapper(wiFiConnectionInfo));
    }
}
