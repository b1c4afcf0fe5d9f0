/*
 * Turns a scanned frame into a location result when its massaged text fully matches a
 * case-insensitive pattern. Latitude and longitude are read from the pattern's first two capture
 * groups. If the text doesn't match, or either group isn't a valid double, the result is null.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ScanDetailWrapper;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoResultParser extends ResultParser {

    private static final Pattern PATTERN = Pattern.compile(StringTable.Lookup.get(151), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(ScanFrame result) {
        String rawText = ResultParser.getMassagedText(result);
        Matcher matcher = PATTERN.matcher(rawText);
        if (!matcher.matches()) {
            return null;
        }

        double latitude;
        double longitude;

        try {
            latitude = Double.parseDouble(matcher.group(1));
            longitude = Double.parseDouble(matcher.group(2));
        } catch (NumberFormatException ignored) {
            return null;
        }
        HmsScan.LocationCoordinate coordinate = new HmsScan.LocationCoordinate(latitude, longitude);
        // The result keeps the frame's original text and raw bytes next to the massaged text, and
        // the coordinate travels in the detail wrapper.
        return new HmsScan(result.getText(),
                ResultParser.getScanType(result.getFormat()),
                rawText,
                HmsScan.LOCATION_COORDINATE_FORM,
                result.getRawBytes(),
                ResultParser.convertPoints(result.getResultPoints()),
                null, new ScanDetailWrapper(coordinate));
    }
}
