/*
 * Checks BarcodeLocator against one synthetic grey image. Detection finds a single box, and
 * cropRotatedRegion cuts out a rotated box and fills its crop width and corrected image.
 * transformPoints maps a corrected-image point back into the original, and refineCorners turns a
 * two-point row into a four-point band.
 */
package com.huawei.hms.scankit.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import org.junit.Test;

import java.util.List;

import unnamed.CroppedImageBytes;

/**
 * Cropping, rotating and refining a detected barcode box (R8).
 */
public class BarcodeLocatorTest {

    /** A 60 x 40 light image with a dark 40 x 20 box at (10, 10) whose left half is dark. */
    private static BinaryBitmap image() {
        byte[] pixels = new byte[60 * 40];
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 60; x++) {
                // Only x 10..29 and y 10..29 are dark, the left half of the 40 x 20 box spanning x
                // 10..49.
                boolean dark = y >= 10 && y < 30 && x >= 10 && x < 30;
                pixels[y * 60 + x] = (byte) (dark ? 20 : 230);
            }
        }
        return new BinaryBitmap(new HistogramBinarizer(new CroppedImageBytes(pixels, 60, 40, 0, 0, 60, 40, false)));
    }

    @Test
    public void r8_cropsAndRotatesDetectedBox() throws Exception {
        // R8: the detector's box is cropped; turned by 90 degrees the dark left half ends at the bottom.
        List<BarcodeInfo> found = BarcodeLocator.detectBarcodes(false, image(), 1, false);
        assertEquals(1, found.size());
        assertEquals(20f, found.get(0).getCenterX(), 0.01f);
        assertEquals(20f, found.get(0).getHeight(), 0.01f);

        // Centre (30, 20), 40 x 20, turned 90 degrees: the corrected image is 20 wide, dark at row
        // 15 and light at row 5.
        BarcodeInfo box = new BarcodeInfo(30, 20, 40, 20, 90, 1);
        assertTrue(BarcodeLocator.cropRotatedRegion(false, image(), box));
        assertEquals(40, box.cropWidth);
        BitMatrix corrected = box.correctedImage.getBlackMatrix();
        assertEquals(20, corrected.getWidth());
        assertFalse(corrected.get(10, 5));
        assertTrue(corrected.get(10, 15));
        // A point of the corrected image maps back into the original box.
        ResultPoint[] points = {new ResultPoint(10, 15)};
        BarcodeLocator.transformPoints(points, 1f, box);
        assertTrue(points[0].getX() < 30 && points[0].getY() >= 10 && points[0].getY() < 30);
    }

    @Test(expected = ScanException.class)
    public void r8_boxOutsideImageIsRejected() throws Exception {
        // A box centred at (100, 100) lies outside the 60 x 40 image.
        BarcodeLocator.cropRotatedRegion(false, image(), new BarcodeInfo(100, 100, 10, 10, 0, 1));
    }

    @Test
    public void r8_refinedBandReachesTheBottomRow() {
        // Bars from row 5 down to the last row: the band ends on the last row, not on row 0.
        BitMatrix bars = new BitMatrix(40, 30);
        for (int y = 5; y < 30; y++) {
            for (int x = 0; x < 40; x += 4) {
                bars.setRegion(x, y, 2, 1);
            }
        }
        // Starts from two points on row 10; refineCorners replaces them with four points, the top
        // at row 4 and the bottom at row 29, the last row.
        ScanFrame frame = new ScanFrame("x", null, new ResultPoint[] {new ResultPoint(2, 10), new ResultPoint(36, 10)}, null);
        BarcodeLocator.refineCorners(bars, frame, 1f, null);
        ResultPoint[] band = frame.getResultPoints();
        assertEquals(4, band.length);
        assertEquals(4f, band[0].getY(), 0f);
        assertEquals(29f, band[2].getY(), 0f);
    }
}
