/*
 * Feeds ScanFrame objects built by frame() to each result parser and checks the typed HmsScan they
 * return, or null when the text does not fit. Covers the ISBN parser's format and length checks,
 * the null result of every parser on plain or empty text, the URL link detail, driver-licence
 * field mapping by element prefix, and the date-time parser's UTC, date-only and unparsable cases.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Typed results from decoded text (R9). The forms' regexes and prefixes are hidden strings, so
 * only the branches that do not depend on their values are checked; a prefix a test needs comes
 * from the string stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultParsersTest {

    /**
     * Every frame has two fixed corner points and no raw bytes; the first point's x of 1.6 lets
     * the ISBN test check how coordinates become integers.
     */
    private static ScanFrame frame(String text, BarcodeFormat format) {
        return new ScanFrame(text, null, new ResultPoint[] {new ResultPoint(1.6f, 2f), new ResultPoint(30f, 2f)}, format);
    }

    @Test
    public void r9_isbnFromEan13() {
        // R9: an EAN-13 under one of the ISBN prefixes becomes an ISBN result with its corner points.
        String prefix = StringTable.Lookup.get(1746);
        // Pads the prefix with zeros to exactly 13 characters, the EAN-13 length; a 3-character
        // prefix gets ten zeros.
        String text = prefix + "0000000000000".substring(prefix.length());
        HmsScan scan = new IsbnScanParser().parse(frame(text, BarcodeFormat.EAN_13));
        assertNotNull(scan);
        assertEquals(HmsScan.ISBN_NUMBER_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.EAN13_SCAN_TYPE, scan.scanType);
        assertEquals(text, scan.showResult);
        // 1.6f becomes 1, so the corner x is truncated, not rounded.
        assertEquals(1, scan.cornerPoints[0].x);
        // The same text is rejected as EAN-8, and a 14-character text is rejected as EAN-13.
        assertNull(new IsbnScanParser().parse(frame(text, BarcodeFormat.EAN_8)));
        assertNull(new IsbnScanParser().parse(frame(text + "1", BarcodeFormat.EAN_13)));
    }

    @Test
    public void r9_unmatchedOrEmptyTextGivesNull() {
        ScanFrame empty = frame("", BarcodeFormat.QR_CODE);
        ScanFrame plain = frame("plain text", BarcodeFormat.QR_CODE);
        ResultParser[] parsers = {new TelResultParser(), new SmsResultParser(), new UrlResultParser(),
            new WifiResultParser(), new GeoResultParser(), new EventInfoParser(), new DriverLicenseDecoder(),
            new ContactParser()};
        for (ResultParser parser : parsers) {
            assertNull(parser.getClass().getSimpleName(), parser.parse(plain));
        }
        // Only the first five parsers are checked with empty text; the event, licence and contact
        // parsers are left out of this loop.
        for (int i = 0; i < 5; i++) {
            assertNull(parsers[i].parse(empty));
        }
        // parseResult also gives null for text that does not match.
        assertNull(new ContactParser().parseResult(plain));
    }

    // R9, find 9: a URL result's link detail carries the parsed URL.
    @Test
    public void r9_urlLinkValueIsTheParsedUrl() {
        HmsScan scan = new UrlResultParser().parse(frame(StringDecoder.StringLookup.get(12512), BarcodeFormat.QR_CODE));
        assertEquals(scan.showResult, ((HmsScan.LinkUrl) scan.details.detail).linkValue);
    }

    @Test
    public void r9_driverLicenceFieldsByElementPrefix() {
        DriverLicenseDecoder decoder = new DriverLicenseDecoder();
        // Each element's first three characters select a field and the rest is its value: "DAC"
        // gives fields[1] = "JOHN" after trimming, "DCS" gives fields[3], "DAQ" gives fields[4],
        // and the document type goes to fields[0]; "ZZZx" matches nothing and is skipped.
        HmsScan.DriverInfo info = decoder.parseDriverInfo(new String[] {"DCSDOE", "DACJOHN ", "DAQ123456", "ZZZx"}, "DL");
        assertEquals("DL", info.fields[0]);
        assertEquals("JOHN", info.fields[1]);
        assertEquals("DOE", info.fields[3]);
        assertEquals("123456", info.fields[4]);
        // A list with no known element gives null, and so does a list holding the two-character
        // element "DA", even though "DCSDOE" is valid.
        assertNull(decoder.parseDriverInfo(new String[] {"ZZZx"}, "DL"));
        assertNull(decoder.parseDriverInfo(new String[] {"DCSDOE", "DA"}, "DL"));
    }

    @Test
    public void r9_eventTimesInUtcAndLocal() {
        HmsScan.EventTime time = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, null);
        // The trailing Z marks UTC time; "013000" fills hours 1, minutes 30 and seconds 0.
        EventTimeParser.parse("20261216T013000Z", time);
        assertEquals(2026, time.year);
        assertEquals(30, time.minutes);
        assertEquals(true, time.isUTCTime);
        HmsScan.EventTime day = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, null);
        // A date-only string fills year, month and day and leaves the time fields at their
        // starting value of -1.
        EventTimeParser.parse("20261216", day);
        assertEquals(16, day.day);
        assertEquals(-1, day.hours);
        // Unparsable text leaves the fields untouched, so the earlier year 2026 is kept.
        EventTimeParser.parse("soon", day);
        assertEquals(2026, day.year);
    }
}
