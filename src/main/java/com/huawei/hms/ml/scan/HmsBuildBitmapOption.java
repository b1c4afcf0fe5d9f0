/*
 * Mutable settings whose public fields a caller sets directly before handing the object to a
 * builder; QRErrorCorrection and logoBitmap stay null unless set.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

/**
 * Options for building a barcode bitmap. A margin of 1 and colours of -1 mean "the writer's
 * default"; a logo is drawn only on QR codes.
 */
public class HmsBuildBitmapOption {
    public int margin = 1;
    public int bimapColor = -1;
    public int bitmapBackgroundColor = -1;
    public ErrorCorrectionLevel QRErrorCorrection;
    public Bitmap logoBitmap;

    /** QR error-correction levels; value is the level's name as the QR writer takes it. */
    public enum ErrorCorrectionLevel {
        L("L"), M("M"), Q("Q"), H("H");

        /**
         * The level string passed on to the QR writer; it equals the constant's own name.
         */
        public final String value;

        ErrorCorrectionLevel(String value) {
            this.value = value;
        }
    }
}
