/*
 * Holds the luminance source and delegates size queries to it. Subclasses supply the thresholding,
 * either one row at a time or as a whole matrix.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.LuminanceSource;
import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * Turns a luminance image into black and white, a row or the whole image at a time.
 */
public abstract class Binarizer {
    private final LuminanceSource source;

    protected Binarizer(LuminanceSource source) {
        this.source = source;
    }

    public final LuminanceSource getLuminanceSource() {
        return source;
    }

    public abstract BitRow getBlackRow(int y, BitRow row) throws ScanException;

    public abstract BitMatrix getBlackMatrix() throws ScanException;

    /**
     * Returns a new binarizer of the same kind over another source. BinaryBitmap.crop relies on
     * this so that a cropped region keeps its binarization method.
     */
    public abstract Binarizer createBinarizer(LuminanceSource source);

    public final int getWidth() {
        return source.getWidth();
    }

    public final int getHeight() {
        return source.getHeight();
    }
}
