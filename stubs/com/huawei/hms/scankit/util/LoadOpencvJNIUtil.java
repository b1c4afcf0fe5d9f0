/*
 * Maps each target pixel back through the inverse rotation and 1/scale about both centres, so
 * angle 0 at scale 1 on equal sizes copies src unchanged.
 */
package com.huawei.hms.scankit.util;

/**
 * Stand-in for the native image-rotation library (a device-level library that is not rebuilt).
 * It rotates a greyscale image about its centre by the given angle in degrees (counter-clockwise
 * as seen, y pointing down), scaled, onto a canvas of the target size centred on the same point,
 * with nearest-neighbour sampling; canvas pixels outside the source are white.
 */
public final class LoadOpencvJNIUtil {
    private LoadOpencvJNIUtil() {
    }

    public static byte[] imageRotate(byte[] src, int height, int width, int rotatedHeight, int rotatedWidth,
                                     float angle, double scale) {
        byte[] dst = new byte[rotatedWidth * rotatedHeight];
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad) / scale;
        double sin = Math.sin(rad) / scale;
        double cx = width / 2.0;
        double cy = height / 2.0;
        double dcx = rotatedWidth / 2.0;
        double dcy = rotatedHeight / 2.0;
        for (int y = 0; y < rotatedHeight; y++) {
            for (int x = 0; x < rotatedWidth; x++) {
                double dx = x - dcx;
                double dy = y - dcy;
                int sx = (int) Math.floor(cos * dx - sin * dy + cx);
                int sy = (int) Math.floor(sin * dx + cos * dy + cy);
                dst[y * rotatedWidth + x] = sx >= 0 && sx < width && sy >= 0 && sy < height
                        ? src[sy * width + sx] : (byte) 255;
            }
        }
        return dst;
    }
}
