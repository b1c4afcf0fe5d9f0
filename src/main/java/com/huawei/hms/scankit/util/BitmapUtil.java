/*
 * Resizes a bitmap to exactly the given width and height. Aspect ratio is not kept, so a size out
 * of proportion stretches the image.
 */
package com.huawei.hms.scankit.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the scan kit.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** Scales without filtering, so the modules of a barcode keep hard edges. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
