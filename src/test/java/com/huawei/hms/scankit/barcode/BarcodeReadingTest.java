/*
 * Builds test images from module strings. runs turns widths into 0 and 1 modules, ean8Modules lays
 * out guards, digits and an optional two-digit add-on, bars draws them, and toImage scales a ZXing
 * BitMatrix into grey pixels. The R1 tests binarize synthetic images with HybridBinarizer and
 * HistogramBinarizer, and the R2 tests decode through Ean8Reader or a stub LinearBarcodeReader.
 * One test flips the static ReaderConfig.useSmallBlocks and restores it, so the flag is state
 * shared across tests.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.oned.EAN8Writer;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;

import unnamed.CroppedImageBytes;

/**
 * Binarizing (R1) and 1-D reading (R2). Symbols are drawn with ZXing's writers into grey images.
 */
public class BarcodeReadingTest {

    /** Draws a ZXing matrix into a luminance image, black 20 and white 230, each module scale pixels. */
    static CroppedImageBytes toImage(com.google.zxing.common.BitMatrix m, int scale) {
        // Pixel (x, y) takes module (x / scale, y / scale) by integer division, so each module
        // becomes a scale by scale block.
        int w = m.getWidth() * scale;
        int h = m.getHeight() * scale;
        byte[] pixels = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = (byte) (m.get(x / scale, y / scale) ? 20 : 230);
            }
        }
        return new CroppedImageBytes(pixels, w, h, 0, 0, w, h, false);
    }

    /** Module string of a digit: runs of the given widths, space first ('0') or bar first. */
    private static String runs(int[] widths, boolean barFirst) {
        StringBuilder sb = new StringBuilder();
        // Colours alternate per width: widths 3, 2, 1, 1 give 0001101 when space comes first and
        // 1110010 when bar comes first.
        boolean bar = barFirst;
        for (int w : widths) {
            for (int i = 0; i < w; i++) {
                sb.append(bar ? '1' : '0');
            }
            bar = !bar;
        }
        return sb.toString();
    }

    /** EAN-8 modules for 8 digits as given (no check), then an optional 2-digit add-on in L coding. */
    static String ean8Modules(String digits, String addOn) {
        // Ten quiet modules and start guard 101, four left digits space first, middle guard 01010,
        // four right digits bar first, end guard 101 and nine quiet modules: 86 modules when each
        // digit is seven wide. Digits are used as given, so the eighth is the check digit the
        // reader validates.
        StringBuilder sb = new StringBuilder("0000000000101");
        for (int i = 0; i < 8; i++) {
            if (i == 4) {
                sb.append("01010");
            }
            sb.append(runs(EanReader.L_PATTERNS[digits.charAt(i) - '0'], i >= 4));
        }
        sb.append("101000000000");
        if (addOn != null) {
            // The add-on starts with 1011, separates its two digits with 01 and ends with ten
            // quiet modules.
            sb.append("1011").append(runs(EanReader.L_PATTERNS[addOn.charAt(0) - '0'], false)).append("01")
                    .append(runs(EanReader.L_PATTERNS[addOn.charAt(1) - '0'], false)).append("0000000000");
        }
        return sb.toString();
    }

    /** A 30-row image of the module string, 3 pixels a module. */
    static BinaryBitmap bars(String modules) {
        // Ten rows scaled by 3 give a 30-row image, 258 pixels wide for an 86-module string.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.common.BitMatrix(modules.length(), 10);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < modules.length(); x++) {
                if (modules.charAt(x) == '1') {
                    m.set(x, y);
                }
            }
        }
        return new BinaryBitmap(new HybridBinarizer(toImage(m, 3)));
    }

    @Test
    public void r1_thresholdsSyntheticImage() throws Exception {
        // R1: a dark square on a light ground, with a little noise, binarized locally and globally.
        int w = 64;
        int h = 64;
        byte[] pixels = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = x >= 16 && x < 48 && y >= 16 && y < 48;
                // The noise (7x + 3y) mod 5 adds 0 to 4, keeping dark pixels in 40..44 and light
                // ones in 200..204.
                pixels[y * w + x] = (byte) ((dark ? 40 : 200) + (x * 7 + y * 3) % 5);
            }
        }
        CroppedImageBytes source = new CroppedImageBytes(pixels, w, h, 0, 0, w, h, false);
        BitMatrix local = new HybridBinarizer(source).getBlackMatrix();
        BitMatrix global = new HistogramBinarizer(source).getBlackMatrix();
        // Both binarizers must agree: two points inside the square are black, while the left part
        // of row 4 and the lower part of column 60, both outside the square, are white.
        for (BitMatrix m : new BitMatrix[] {local, global}) {
            assertTrue(m.get(20, 20));
            assertTrue(m.get(40, 40));
            for (int i = 0; i < 16; i++) {
                assertFalse(m.get(i, 4));
                assertFalse(m.get(60, 48 + i));
            }
        }
    }

    @Test(expected = ScanException.class)
    public void r1_flatImageHasNoThreshold() throws Exception {
        // Two grey levels one histogram bucket apart: no black point between them.
        byte[] pixels = new byte[32 * 32];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) (i % 2 == 0 ? 120 : 128);
        }
        new HistogramBinarizer(new CroppedImageBytes(pixels, 32, 32, 0, 0, 32, 32, false)).getBlackMatrix();
    }

    @Test(expected = ScanException.class)
    public void r1_binarizerKeepsItsOwnBlockSize() throws Exception {
        // R1, find 7: made for 8-pixel blocks, a binarizer keeps them after one with 4-pixel
        // blocks is made, so a 32 x 32 flat image still goes to the histogram, which finds no
        // threshold.
        byte[] pixels = new byte[32 * 32];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) (i % 2 == 0 ? 120 : 128);
        }
        CroppedImageBytes source = new CroppedImageBytes(pixels, 32, 32, 0, 0, 32, 32, false);
        HybridBinarizer large = new HybridBinarizer(source);
        // The flag is set only around the second construction and is back to false before the
        // first binarizer's matrix is requested.
        ReaderConfig.useSmallBlocks = true;
        new HybridBinarizer(source);
        ReaderConfig.useSmallBlocks = false;
        large.getBlackMatrix();
    }

    @Test
    public void r2_readsEan8Rows() throws Exception {
        // R2: EAN-8 digits read back row by row through LinearBarcodeReader.decode.
        ScanFrame frame = new Ean8Reader().decode(bars(ean8Modules("96385074", null)), null);
        assertEquals("96385074", frame.getText());
        assertEquals(BarcodeFormat.EAN_8, frame.getFormat());
        assertEquals(2, frame.getResultPoints().length);
    }

    @Test
    public void r2_readsAddOnDigitsAfterTheSymbol() throws Exception {
        Map<DecodeHint, Object> hints = new EnumMap<>(DecodeHint.class);
        // Allowing two-digit extensions makes the reader look past the end guard and put the
        // add-on digits into the metadata.
        hints.put(DecodeHint.ALLOWED_EAN_EXTENSIONS, new int[] {2});
        ScanFrame frame = new Ean8Reader().decode(bars(ean8Modules("96385074", "12")), hints);
        assertEquals("96385074", frame.getText());
        assertEquals("12", frame.getMetadata().get(ScanFrame.MetadataKey.UPC_EAN_EXTENSION));
    }

    @Test
    public void r2_narrowReversedResultLeavesRowForward() throws Exception {
        // R2, find 18: every pass reads the row forward first, then reversed, even after a
        // reversed read was dropped as too narrow.
        StringBuilder firstBits = new StringBuilder();
        LinearBarcodeReader reader = new LinearBarcodeReader() {
            @Override
            public ScanFrame decodeRow(int rowIndex, BitRow row, Map<DecodeHint, ?> hints) {
                // The stub records pixel 1 of every row it gets and returns a frame only one pixel
                // wide; with no accepted frame, decode ends in ScanException.
                firstBits.append(row.get(1) ? '1' : '0');
                return new ScanFrame(null, null, new ResultPoint[] {new ResultPoint(0, 0), new ResultPoint(1, 0)}, null);
            }
        };
        try {
            // The extra leading 1 makes pixel 1 dark in a forward row, while in a reversed row
            // pixel 1 comes from the trailing quiet zone and is light, so a repeated 10 means
            // forward then reversed on every pass.
            reader.decode(bars("1" + ean8Modules("96385074", null)), null);
            fail();
        } catch (ScanException expected) {
            assertEquals("10101010", firstBits.substring(0, 8));
        }
    }

    @Test
    public void r2_rejectsMissingRequiredAddOnAndWrongCheckDigit() {
        Map<DecodeHint, Object> hints = new EnumMap<>(DecodeHint.class);
        // Requiring a five-digit add-on makes a symbol without one fail.
        hints.put(DecodeHint.ALLOWED_EAN_EXTENSIONS, new int[] {5});
        try {
            new Ean8Reader().decode(bars(ean8Modules("96385074", null)), hints);
            fail();
        } catch (ScanException expected) {
            // no 5-digit add-on
        }
        try {
            // The first seven digits weigh to 86, so the check digit must be 4 and 5 is rejected.
            new Ean8Reader().decode(bars(ean8Modules("96385075", null)), null);
            fail();
        } catch (ScanException expected) {
            // check digit 5 is wrong
        }
    }
}
