/*
 * Wraps ZXing's white rectangle detector for this package's BitMatrix. The constructor converts
 * the image once, and detect converts the points it finds back to ResultPoint. Both steps turn
 * ZXing's NotFoundException into the shared ScanException.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.NotFoundException;
import com.huawei.hms.scankit.barcode.BitMatrix;

/**
 * Finds the four extreme black points of the region bounded by white, growing a box from the image
 * centre. The search is ZXing's white rectangle detector.
 */
public final class WhiteRectangleDetector {
    private final com.google.zxing.common.detector.WhiteRectangleDetector detector;

    public WhiteRectangleDetector(BitMatrix image) throws ScanException {
        try {
            // ZXing already throws here when the image is too small for its default search box.
            detector = new com.google.zxing.common.detector.WhiteRectangleDetector(image.toZxing());
        } catch (NotFoundException e) {
            throw ScanException.getInstance();
        }
    }

    /**
     * Returns the corner points, ordered as ZXing gives them.
     */
    public ResultPoint[] detect() throws ScanException {
        try {
            com.google.zxing.ResultPoint[] found = detector.detect();
            ResultPoint[] points = new ResultPoint[found.length];
            for (int i = 0; i < found.length; i++) {
                // Copies only x and y into new ResultPoint objects.
                points[i] = new ResultPoint(found[i].getX(), found[i].getY());
            }
            return points;
        } catch (NotFoundException e) {
            throw ScanException.getInstance();
        }
    }
}
