/*
 * Wraps one binarizer and caches two things lazily, with no synchronization: its full black matrix
 * and a sibling bitmap that uses the other binarizer over the same luminance source. Rows are
 * never cached, and each call recomputes them.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * A binarized image that readers consume: rows and the whole matrix come from its binarizer. The
 * alternate bitmap binarizes the same image the other way (local blocks against one global
 * threshold), and a row mode picks a binarization by number.
 */
public final class BinaryBitmap {
    private final Binarizer binarizer;
    private BitMatrix matrix;
    private BinaryBitmap alternate;

    public BinaryBitmap(Binarizer binarizer) {
        // A null binarizer is rejected at construction, so every later call can delegate without a
        // null check.
        if (binarizer == null) {
            throw new IllegalArgumentException();
        }
        this.binarizer = binarizer;
    }

    public int getWidth() {
        return binarizer.getWidth();
    }

    public int getHeight() {
        return binarizer.getHeight();
    }

    public Binarizer getBinarizer() {
        return binarizer;
    }

    public BitRow getBlackRow(int y, BitRow row) throws ScanException {
        return binarizer.getBlackRow(y, row);
    }

    public BitMatrix getBlackMatrix() throws ScanException {
        // Only the first call runs the binarizer. Later calls return the same BitMatrix object, so
        // changes a caller makes to it are seen by every other caller.
        if (matrix == null) {
            matrix = binarizer.getBlackMatrix();
        }
        return matrix;
    }

    /**
     * The same image under the other binarizer: a HybridBinarizer gives way to the global
     * histogram one, and the histogram one to a HybridBinarizer.
     */
    public BinaryBitmap getAlternateBitmap() {
        // The sibling is built once and kept. Its own alternate is a new object, not this one, so
        // switching back and forth does not reuse the original cache.
        if (alternate == null) {
            Binarizer other = binarizer instanceof HybridBinarizer
                    ? new HistogramBinarizer(binarizer.getLuminanceSource())
                    : new HybridBinarizer(binarizer.getLuminanceSource());
            alternate = new BinaryBitmap(other);
        }
        return alternate;
    }

    /**
     * Row y binarized by mode: 0 is this bitmap's own row, 1 the row of the alternate bitmap's whole
     * matrix (local thresholds), anything else the alternate bitmap's own row.
     */
    public BitRow getBlackRowWithMode(int y, int mode) throws ScanException {
        if (mode == 0) {
            return getBlackRow(y, null);
        }
        BinaryBitmap other = getAlternateBitmap();
        if (mode == 1) {
            // This row comes from the sibling's cached full matrix, so the first call pays for
            // binarizing the whole image.
            return other.getBlackMatrix().getRow(y, null);
        }
        return other.getBlackRow(y, null);
    }

    /**
     * The crop is a new, uncached bitmap. Its binarizer comes from createBinarizer on the cropped
     * luminance source.
     */
    public BinaryBitmap crop(int left, int top, int width, int height) {
        return new BinaryBitmap(binarizer.createBinarizer(
                binarizer.getLuminanceSource().crop(left, top, width, height)));
    }

}
