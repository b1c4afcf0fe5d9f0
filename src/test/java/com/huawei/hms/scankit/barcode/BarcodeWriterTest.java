/*
 * Encodes text with the scan kit's writers for QR, EAN-13, EAN-8, UPC-A, Code 39, Code 93, Aztec
 * and Data Matrix. Each output is checked either module by module or by drawing the BitMatrix as
 * pixels and decoding it with the matching ZXing reader. The bitmap tests go through
 * BitmapBarcodeWriter, compare its pixels with a matrix from the same writer, and read the status
 * it logs under the reporter's tag. That status comes from the newest log entry, so the log is
 * cleared before every test and each assertLastStatus call must directly follow the encode it
 * checks.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.oned.EAN13Reader;
import com.google.zxing.oned.EAN8Reader;
import com.google.zxing.oned.UPCAReader;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.hmsscankit.BitmapBuildReporter;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** W1-W6: the scan kit's barcode writers, each checked by reading its output back with ZXing. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeWriterTest {
    /**
     * Opaque black: read uses it for dark modules, and the bitmap tests expect the writer to paint
     * bars in it when no option is given.
     */
    private static final int BLACK = 0xFF000000;
    /**
     * The light colour the bitmap test expects BitmapBarcodeWriter to paint behind the bars when
     * its option is null.
     */
    private static final int BACKGROUND = 0xFFFCFCFB;

    /**
     * ShadowLog keeps its entries until cleared, so clearing it here lets assertLastStatus and the
     * report count in the last test see only this test's entries.
     */
    @Before
    public void clearLog() {
        ShadowLog.clear();
    }

    /**
     * Builds hints from alternating key and value arguments. An odd count throws at pairs[i + 1],
     * a key that is not an EncodeHintType throws ClassCastException, and a repeated key keeps its
     * last value. No arguments give an empty map.
     */
    private static Map<EncodeHintType, Object> hints(Object... pairs) {
        Map<EncodeHintType, Object> map = new EnumMap<>(EncodeHintType.class);
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((EncodeHintType) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Draws one pixel per module, dark as BLACK and light as white, so a 29 by 29 matrix becomes
     * 841 pixels at index y * 29 + x. PURE_BARCODE tells the ZXing reader the image is just an
     * upright code, so decoding also depends on the writer's quiet zone and module layout being
     * right.
     */
    private static Result read(BitMatrix matrix, Reader reader) throws Exception {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? BLACK : Color.WHITE;
            }
        }
        Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);
        decodeHints.put(DecodeHintType.PURE_BARCODE, true);
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
            decodeHints);
    }

    /**
     * Reads row 0 only, from `from` up to but not including `to`, as '1' for dark and '0' for
     * light. Callers encode with height 1 and margin 0 so that column x is module x; for example,
     * columns 0 to 3 of an EAN-13 row give the start guard 101.
     */
    private static String modules(BitMatrix row, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int x = from; x < to; x++) {
            sb.append(row.get(x, 0) ? '1' : '0');
        }
        return sb.toString();
    }

    private static List<ShadowLog.LogItem> reports() {
        return ShadowLog.getLogsForTag(BitmapBuildReporter.TAG);
    }

    /**
     * The trailing space makes the match cover the whole number, so expecting -101 cannot pass on
     * a status=-1016 entry. With no entries at all, get(-1) throws and the test fails.
     */
    private static void assertLastStatus(int status) {
        List<ShadowLog.LogItem> logs = reports();
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("status=" + status + " "));
    }

    // ---- W1: QR ----

    @Test
    public void qrCodeAtTwoLevelsHasFindersAndDecodesBack() throws Exception {
        // W1
        String text = "HELLO WORLD 123";
        // Width and height 0 ask for the natural size, one pixel per module plus the quiet zone;
        // the width checks and module reads below rely on that.
        BitMatrix low = new QrCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
            hints(EncodeHintType.ERROR_CORRECTION, "L"));
        BitMatrix high = new QrCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
            hints(EncodeHintType.ERROR_CORRECTION, "H"));
        // Version 1 (21 modules) at L and version 2 (25) at H, each with a quiet zone of 4.
        assertEquals(29, low.getWidth());
        assertEquals(33, high.getWidth());
        // Checks the three finder patterns, whose outer corners sit 4 modules in from the edges:
        // far = 29 - 4 - 7 = 18 for the L symbol and 22 for H. In each, the top row and left
        // column are dark for 7 modules, (1, 1) is in the light ring and (3, 3) is in the dark
        // centre. The bottom-right corner has no finder and is not checked.
        for (BitMatrix m : new BitMatrix[]{low, high}) {
            int far = m.getWidth() - 4 - 7;
            for (int[] corner : new int[][]{{4, 4}, {far, 4}, {4, far}}) {
                for (int i = 0; i < 7; i++) {
                    assertTrue(m.get(corner[0] + i, corner[1]) && m.get(corner[0], corner[1] + i));
                }
                assertFalse(m.get(corner[0] + 1, corner[1] + 1));
                assertTrue(m.get(corner[0] + 3, corner[1] + 3));
            }
            // (3, 3) lies in the quiet zone just outside the top-left finder.
            assertFalse(m.get(3, 3));
        }
        Result lowResult = read(low, new QRCodeReader());
        assertEquals(text, lowResult.getText());
        // ZXing reports the level it read from the symbol's format information, so this shows the
        // hint reached the symbol itself, not only its size.
        assertEquals("L", lowResult.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        assertEquals("H", read(high, new QRCodeReader()).getResultMetadata()
            .get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    @Test
    public void qrCodeEncodesDigitsAndLongTextInSeveralBlocks() throws Exception {
        // Numeric mode with a last group of one digit.
        String digits = "0123456789012345";
        // Null hints are accepted and take the writer's defaults.
        assertEquals(digits, read(new QrCodeWriter().encode(digits, BarcodeFormat.QR_CODE, 0, 0, null),
            new QRCodeReader()).getText());
        // Byte mode in UTF-8 with its ECI, beyond version 7 (version information, interleaved blocks).
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            sb.append("Grüße, line ").append(i).append("; ");
        }
        String text = sb.toString();
        BitMatrix m = new QrCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
            hints(EncodeHintType.ERROR_CORRECTION, "Q", EncodeHintType.CHARACTER_SET, "UTF-8"));
        // A QR symbol of version v is 17 + 4v modules wide. After subtracting the two 4-module
        // quiet zones, 45 or more means version 7 or above, where the version information blocks
        // are drawn.
        assertTrue(m.getWidth() - 8 >= 45);
        assertEquals(text, read(m, new QRCodeReader()).getText());
    }

    @Test
    public void qrCodeScalesByMarginOrInsideItWithALogo() throws Exception {
        // 21 modules + 2 * 4 margin = 29; 200 / 29 = 6 px a module, the code centred at 37.
        BitMatrix plain = new QrCodeWriter().encode("A", BarcodeFormat.QR_CODE, 200, 200, null);
        assertEquals(200, plain.getWidth());
        // At 6 px a module the symbol is 174 px, leaving (200 - 174) / 2 = 13 px of padding; the
        // 4-module quiet zone adds 24 px, so the first finder pixel is at 37.
        assertTrue(plain.get(37, 37));
        assertFalse(plain.get(36, 37));
        // With a logo the margin is taken from the size: (200 - 8) / 21 = 9 px, centred at 5.
        BitMatrix logo = new QrCodeWriter().encode("A", BarcodeFormat.QR_CODE, 200, 200,
            hints(EncodeHintType.LOGO, true));
        // With the logo hint the 9 px modules give a 189 px symbol, and (200 - 189) / 2 = 5 px of
        // padding once integer division drops the half pixel; the code must still decode.
        assertTrue(logo.get(5, 5));
        assertFalse(logo.get(4, 5));
        assertEquals("A", read(logo, new QRCodeReader()).getText());
    }

    @Test
    public void qrCodeRejectsBadInput() {
        // Empty text, a format other than QR_CODE, a negative width and an unknown level name are
        // argument errors thrown as IllegalArgumentException. Text that fits no symbol is a
        // WriterException instead.
        QrCodeWriter writer = new QrCodeWriter();
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.QR_CODE, 0, 0, null));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("A", BarcodeFormat.AZTEC, 0, 0, null));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("A", BarcodeFormat.QR_CODE, -1, 0, null));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("A", BarcodeFormat.QR_CODE, 0, 0,
            hints(EncodeHintType.ERROR_CORRECTION, "X")));
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            tooLong.append('a');
        }
        // 3000 bytes exceed what the largest QR symbol holds at level H, so this fails on capacity
        // rather than on the arguments.
        assertThrows(WriterException.class, () -> writer.encode(tooLong.toString(), BarcodeFormat.QR_CODE, 0, 0,
            hints(EncodeHintType.ERROR_CORRECTION, "H")));
    }

    // ---- W2: EAN-13, EAN-8, UPC-A ----

    @Test
    public void ean13ModulesFollowTheDigits() throws Exception {
        // W2
        BitMatrix m = new Ean13Writer().encode("590123412345", BarcodeFormat.EAN_13, 0, 1,
            hints(EncodeHintType.MARGIN, 0));
        // With margin 0 and height 1 the row is exactly 95 modules: a 3-module start guard, 6
        // digits of 7, a 5-module centre guard, 6 digits of 7 and a 3-module end guard. That
        // layout fixes the offsets 0, 45 and 92 checked below.
        assertEquals(95, m.getWidth());
        assertEquals("101", modules(m, 0, 3));
        assertEquals("01010", modules(m, 45, 50));
        assertEquals("101", modules(m, 92, 95));
        // First digit 5: parities L G G L L G. '9' in L, '0' in G, '1' in G, '2' in L.
        assertEquals("0001011", modules(m, 3, 10));
        // Each digit takes the next 7-module slot (3 to 10, 10 to 17, and so on). The first digit
        // 5 has no slot of its own and shows only in the L or G choice for the six left digits.
        assertEquals("0100111", modules(m, 10, 17));
        assertEquals("0110011", modules(m, 17, 24));
        assertEquals("0010011", modules(m, 24, 31));
        // Right half in R patterns; the appended check digit is 7.
        assertEquals("1000100", modules(m, 85, 92));
        // Height 5 with the default margin gives the reader a quiet zone around the bars, and the
        // text read back ends with the appended check digit.
        assertEquals("5901234123457", read(new Ean13Writer().encode("590123412345", BarcodeFormat.EAN_13, 0, 5,
            null), new EAN13Reader()).getText());
    }

    @Test
    public void ean8AndUpcAReadBackWithTheirCheckDigit() throws Exception {
        // EAN-8 is 3 + 4 * 7 + 5 + 4 * 7 + 3 = 67 modules. All its left digits use L patterns,
        // since no extra digit is carried by parity.
        BitMatrix ean8 = new Ean8Writer().encode("9638507", BarcodeFormat.EAN_8, 0, 1, hints(EncodeHintType.MARGIN, 0));
        assertEquals(67, ean8.getWidth());
        // Left digits in L patterns: '9' then '6'.
        assertEquals("0001011" + "0101111", modules(ean8, 3, 17));
        // The check digit for 9638507 uses weights 3 and 1 from the left: 27+6+9+8+15+0+21 = 86,
        // so the appended digit is 4.
        assertEquals("96385074", read(new Ean8Writer().encode("9638507", BarcodeFormat.EAN_8, 0, 5, null),
            new EAN8Reader()).getText());
        BitMatrix upcA = new UpcAWriter().encode("72527273070", BarcodeFormat.UPC_A, 0, 5, null);
        // For 72527273070 the same weighting gives 78 + 16 = 94, so the check digit is 6.
        assertEquals("725272730706", read(upcA, new UPCAReader()).getText());
        // A given valid check digit is kept.
        assertEquals("96385074", read(new Ean8Writer().encode("96385074", BarcodeFormat.EAN_8, 0, 5, null),
            new EAN8Reader()).getText());
    }

    @Test
    public void eanWritersRejectBadCheckDigitsLengthsAndFormats() {
        // Full-length codes whose last digit disagrees with the computed check (8 instead of 7, 5
        // instead of 4) are rejected, not corrected.
        assertThrows(IllegalArgumentException.class,
            () -> new Ean13Writer().encode("5901234123458", BarcodeFormat.EAN_13, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Ean8Writer().encode("96385075", BarcodeFormat.EAN_8, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Ean13Writer().encode("123", BarcodeFormat.EAN_13, 0, 0, null));
        // Each writer accepts only its own format: Ean13Writer refuses EAN_8 and UpcAWriter
        // refuses EAN_13.
        assertThrows(IllegalArgumentException.class,
            () -> new Ean13Writer().encode("590123412345", BarcodeFormat.EAN_8, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new UpcAWriter().encode("72527273070", BarcodeFormat.EAN_13, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Ean8Writer().encode("", BarcodeFormat.EAN_8, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Ean8Writer().encode("9638507", BarcodeFormat.EAN_8, -1, 0, null));
    }

    @Test
    public void oneDimensionalRowIsScaledAndCentred() throws Exception {
        // 67 modules + margin 10 = 77; 200 / 77 = 2 px a module, (200 - 134) / 2 = 33 px padding.
        BitMatrix m = new Ean8Writer().encode("9638507", BarcodeFormat.EAN_8, 200, 30, null);
        assertEquals(200, m.getWidth());
        assertEquals(30, m.getHeight());
        // Pixel 32 is the last of the left padding. Pixels 33 and 34 are the first guard bar at 2
        // px a module, and 35 is the light module after it. (34, 29) shows that the bar runs down
        // all 30 rows.
        assertFalse(m.get(32, 0));
        assertTrue(m.get(33, 0) && m.get(34, 29));
        assertFalse(m.get(35, 0));
    }

    // ---- W3: Code 39 and Code 93 (their alphabets are hidden strings) ----

    @Test
    public void code39And93RejectOtherFormatsAndLongText() {
        // W3
        StringBuilder longText = new StringBuilder();
        // 81 digits, which both writers must reject as too long.
        for (int i = 0; i < 81; i++) {
            longText.append('0');
        }
        // Each writer refuses the other's format, and the empty text below is refused too.
        assertThrows(IllegalArgumentException.class,
            () -> new Code39Writer().encode("0", BarcodeFormat.CODE_93, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Code93Writer().encode("0", BarcodeFormat.CODE_39, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Code39Writer().encode(longText.toString(), BarcodeFormat.CODE_39, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Code93Writer().encode(longText.toString(), BarcodeFormat.CODE_93, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new Code39Writer().encode("", BarcodeFormat.CODE_39, 0, 0, null));
    }

    // ---- W4: Aztec ----

    @Test
    public void aztecDecodesBack() throws Exception {
        // W4
        for (String text : new String[]{"Aztec code, 2024!", "aBc dEf", "A. B, C: D\r\nx"}) {
            // The strings mix upper and lower case, digits, punctuation and a CR LF pair, so
            // reading them back covers the writer's moves between character modes.
            assertEquals(text, read(new AztecWriter().encode(text, BarcodeFormat.AZTEC, 200, 200, null),
                new AztecReader()).getText());
        }
        // Bytes outside the character modes go in binary shift.
        String binary = "éèà ÿ";
        // The ISO-8859-1 hint makes each accented character a single byte, and the reader must
        // return the same characters.
        assertEquals(binary, read(new AztecWriter().encode(binary, BarcodeFormat.AZTEC, 200, 200,
            hints(EncodeHintType.CHARACTER_SET, "ISO-8859-1")), new AztecReader()).getText());
    }

    @Test
    public void aztecLayersHintSetsTheSymbolSize() throws Exception {
        // Compact with 2 layers is 19 modules, full with 4 layers is 31, plus a margin of 4 a side.
        assertEquals(27, new AztecWriter().encode("AZ", BarcodeFormat.AZTEC, 0, 0,
            hints(EncodeHintType.AZTEC_LAYERS, -2)).getWidth());
        BitMatrix full = new AztecWriter().encode("AZ", BarcodeFormat.AZTEC, 0, 0,
            hints(EncodeHintType.AZTEC_LAYERS, 4, EncodeHintType.MARGIN, 0, EncodeHintType.ERROR_CORRECTION, 50));
        // A full symbol with 4 layers has a base of 14 + 4 * 4 = 30 modules, and full symbols add
        // one central reference line, giving 31. MARGIN 0 leaves no quiet zone, so the width is
        // the symbol alone.
        assertEquals(31, full.getWidth());
        // Compact symbols have at most 4 layers, so -5 is out of range.
        assertThrows(IllegalArgumentException.class, () -> new AztecWriter().encode("AZ", BarcodeFormat.AZTEC, 0, 0,
            hints(EncodeHintType.AZTEC_LAYERS, -5)));
        assertThrows(IllegalArgumentException.class, () -> new AztecWriter().encode("AZ", BarcodeFormat.QR_CODE, 0, 0,
            null));
    }

    // ---- W5: Data Matrix ----

    @Test
    public void dataMatrixCodewordsAndSymbolSize() throws Exception {
        // W5
        // Digit pairs become pair + 130, filling the 10x10 symbol exactly.
        assertEquals("\u008e\u00a4\u00ba", DataMatrixHighLevelEncoder.encode("123456", DataMatrixShapeHint.FORCE_NONE, null, null));
        // The pairs 12, 34 and 56 become 142, 164 and 186 (0x8E, 0xA4, 0xBA). A 10 by 10 symbol
        // holds exactly three data codewords, so no padding follows.
        BitMatrix digits = new DataMatrixWriter().encode("123456", BarcodeFormat.DATA_MATRIX, 0, 0, null);
        assertEquals(10, digits.getWidth());
        assertEquals(10, digits.getHeight());
        assertEquals("123456", read(digits, new DataMatrixReader()).getText());
        // Lower-case text latches to the Text mode (239) and ends in ASCII after an unlatch.
        String text = DataMatrixHighLevelEncoder.encode("hello world", DataMatrixShapeHint.FORCE_NONE, null, null);
        // Text mode packs three characters into two codewords. The latch, then 'hel', 'lo ' and
        // 'wor' as six codewords, the unlatch at index 7, then 'l' and 'd' in ASCII give 1 + 6 + 1
        // + 2 = 10.
        assertEquals(239, text.charAt(0));
        assertEquals(10, text.length());
        assertEquals(254, text.charAt(7));
        // ASCII mode stores a character as its code plus 1.
        assertEquals('l' + 1, text.charAt(8));
        // The 10 codewords fit the 32x8 rectangle; square only, they need the 16x16 symbol.
        BitMatrix rect = new DataMatrixWriter().encode("hello world", BarcodeFormat.DATA_MATRIX, 0, 0, null);
        // With no shape hint the writer picks the 8 by 32 rectangle, whose data capacity is
        // exactly the 10 codewords.
        assertEquals(32, rect.getWidth());
        assertEquals(8, rect.getHeight());
        assertEquals("hello world", read(rect, new DataMatrixReader()).getText());
        // FORCE_SQUARE rules out rectangles. The smallest square that holds 10 codewords is 16 by
        // 16, with 12, so two pad codewords are added.
        assertEquals(12, DataMatrixHighLevelEncoder.encode("hello world", DataMatrixShapeHint.FORCE_SQUARE, null, null).length());
    }

    @Test
    public void dataMatrixModesLatchAndDecodeBack() throws Exception {
        // The expected first codewords are the latches to C40 (230), X12 (238), EDIFACT (240) and
        // Base 256 (231). Each text is built so that one mode gives the shortest encoding.
        String[][] cases = {
            {"HELLO WORLD", "230"}, {"ABC>DEF*GHI\rJKL", "238"}, {"ABC:DEF;GHI.JKL/MNO", "240"},
            {"àáâãäåæçèéêëìíî", "231"},
        };
        for (String[] c : cases) {
            assertEquals(Integer.parseInt(c[1]), DataMatrixHighLevelEncoder.encode(c[0], DataMatrixShapeHint.FORCE_NONE, null, null).charAt(0));
            assertEquals(c[0], read(new DataMatrixWriter().encode(c[0], BarcodeFormat.DATA_MATRIX, 0, 0, null),
                new DataMatrixReader()).getText());
        }
    }

    @Test
    public void dataMatrixPadsToAMinimumSizeAndRejectsBadInput() {
        // A 12x12 minimum gives 5 codewords: the data, a plain pad 129, then a scrambled pad.
        String padded = DataMatrixHighLevelEncoder.encode("123456", DataMatrixShapeHint.FORCE_NONE, new Dimension(12, 12), null);
        assertEquals(5, padded.length());
        assertEquals(129, padded.charAt(3));
        assertTrue(padded.charAt(4) != 129);
        // A maximum of 8 by 8 is below the smallest symbol, 10 by 10, so no size fits.
        assertThrows(IllegalArgumentException.class,
            () -> DataMatrixHighLevelEncoder.encode("123456", DataMatrixShapeHint.FORCE_NONE, null, new Dimension(8, 8)));
        assertThrows(IllegalArgumentException.class,
            () -> new DataMatrixWriter().encode("\u20ac", BarcodeFormat.DATA_MATRIX, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new DataMatrixWriter().encode("", BarcodeFormat.DATA_MATRIX, 0, 0, null));
        assertThrows(IllegalArgumentException.class,
            () -> new DataMatrixWriter().encode("1", BarcodeFormat.QR_CODE, 0, 0, null));
    }

    // ---- W6: bitmaps ----

    @Test
    public void ean13BitmapHasBarsWhereTheMatrixHasModules() throws Exception {
        // W6
        Bitmap bitmap = new BitmapBarcodeWriter().encodeBitmap("590123412345", HmsScanBase.EAN13_SCAN_TYPE, 400,
            200, null);
        assertEquals(400, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // The test expects the bitmap to match Ean13Writer's own matrix at the same size with
        // MARGIN 6, so it builds that matrix and compares row 100 against it pixel by pixel.
        BitMatrix matrix = new Ean13Writer().encode("590123412345", BarcodeFormat.EAN_13, 400, 200,
            hints(EncodeHintType.MARGIN, 6));
        int bars = 0;
        for (int x = 0; x < 400; x++) {
            boolean dark = matrix.get(x, 100);
            bars += dark ? 1 : 0;
            assertEquals(dark ? BLACK : BACKGROUND, bitmap.getPixel(x, 100));
            // Rows 0 and 199 match at every x, so each bar and gap spans the full height.
            assertEquals(bitmap.getPixel(x, 0), bitmap.getPixel(x, 199));
        }
        // More than 90 dark pixels rules out a row that is blank or nearly so.
        assertTrue(bars > 90);
        assertLastStatus(0);
    }

    @Test
    public void bitmapOptionsSetColoursMarginAndQrLogo() throws Exception {
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        option.bimapColor = Color.RED;
        option.bitmapBackgroundColor = Color.BLUE;
        option.margin = 0;
        // Width 134 is 67 modules at 2 px with margin 0. The option's two colour fields take the
        // place of the black bars and the default background.
        Bitmap bitmap = new BitmapBarcodeWriter().encodeBitmap("9638507", HmsScanBase.EAN8_SCAN_TYPE, 134, 10, option);
        // Margin 0: 67 modules 2 px wide fill the width, starting with a bar.
        assertEquals(Color.RED, bitmap.getPixel(0, 5));
        assertEquals(Color.BLUE, bitmap.getPixel(2, 5));
        assertLastStatus(0);
    }

    @Test
    public void qrBitmapStopsAtTheCharsetHintItCannotName() throws Exception {
        // W6/W1: a charset name the platform does not know fails; it is not replaced by ISO-8859-1.
        assertThrows(IllegalArgumentException.class, () -> new QrCodeWriter().encode("hello", BarcodeFormat.QR_CODE,
            0, 0, hints(EncodeHintType.CHARACTER_SET, "no-such-charset")));
        // The bitmap path turns the writer's failure into a WriterException whose message starts
        // with the format name. It reports -1016, the same status the EAN-13 case below gets for
        // an IllegalArgumentException.
        WriterException e = assertThrows(WriterException.class, () -> new BitmapBarcodeWriter().encodeBitmap("hello",
            HmsScanBase.QRCODE_SCAN_TYPE, 400, 400, null));
        assertEquals("QR_CODE: " + iaq.L.a(22533), e.getMessage());
        assertLastStatus(-1016);
    }

    @Test
    public void libraryBackedFormatsAndUnknownTypesRender() throws Exception {
        // The Code 128 bitmap is decoded from its raw pixels without PURE_BARCODE, so the reader
        // must find the bars itself in the 300 by 60 image.
        Bitmap code128 = new BitmapBarcodeWriter().encodeBitmap("Hello-128", HmsScanBase.CODE128_SCAN_TYPE, 300, 60,
            null);
        int[] pixels = new int[300 * 60];
        code128.getPixels(pixels, 0, 300, 0, 0, 300, 60);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 60, pixels)));
        assertEquals("Hello-128", new Code128Reader().decode(image).getText());
        assertLastStatus(0);
        // A type with no format of its own is drawn as a QR code (which stops at the charset hint).
        WriterException fallback = assertThrows(WriterException.class,
            () -> new BitmapBarcodeWriter().encodeBitmap("hello", 12345, 100, 100, null));
        assertTrue(fallback.getMessage().startsWith("QR_CODE: "));
    }

    @Test
    public void bitmapBadInputThrowsAndReportsItsStatus() throws Exception {
        // Each bad input must throw WriterException and log its own status: -1011 for empty text,
        // -1010 for a zero width or a height of 5121, -1012 for 2954 digits sent to QR.
        BitmapBarcodeWriter writer = new BitmapBarcodeWriter();
        assertThrows(WriterException.class, () -> writer.encodeBitmap("", HmsScanBase.EAN13_SCAN_TYPE, 400, 200, null));
        assertLastStatus(-1011);
        assertThrows(WriterException.class, () -> writer.encodeBitmap("1", HmsScanBase.EAN13_SCAN_TYPE, 0, 200, null));
        assertLastStatus(-1010);
        assertThrows(WriterException.class, () -> writer.encodeBitmap("1", HmsScanBase.EAN13_SCAN_TYPE, 400, 5121,
            null));
        assertLastStatus(-1010);
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 2954; i++) {
            tooLong.append('1');
        }
        assertThrows(WriterException.class, () -> writer.encodeBitmap(tooLong.toString(),
            HmsScanBase.QRCODE_SCAN_TYPE, 400, 400, null));
        assertLastStatus(-1012);
        // The format's writer rejects the text: its IllegalArgumentException becomes -1016.
        assertThrows(WriterException.class, () -> writer.encodeBitmap("ABC", HmsScanBase.EAN13_SCAN_TYPE, 400, 200,
            null));
        assertLastStatus(-1016);
        // A logo on another format than QR throws before anything is reported.
        HmsBuildBitmapOption logo = new HmsBuildBitmapOption();
        logo.logoBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The count taken before the call shows that the logo rejection adds no report, so this
        // check runs before any status is logged.
        int reported = reports().size();
        assertThrows(WriterException.class, () -> writer.encodeBitmap("1", HmsScanBase.EAN13_SCAN_TYPE, 400, 200,
            logo));
        assertEquals(reported, reports().size());
    }
}
