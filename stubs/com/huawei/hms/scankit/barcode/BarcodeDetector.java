/*
 * Ignores cnnQrDetectEnable and multiQrMode, replaces results on every call, and gives at most one
 * box, always at angle 0.
 */
package com.huawei.hms.scankit.barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native (neural network) barcode detector, a device-level library that is not
 * rebuilt. It reports one upright box around the dark pixels of the image (darker than the image
 * mean), with the requested type as its category, or no box for an image without dark pixels.
 */
public class BarcodeDetector {
    public List<BarcodeInfo> results = new ArrayList<>();

    public void detect(boolean cnnQrDetectEnable, byte[] data, int height, int width, int type, boolean multiQrMode) {
        results = new ArrayList<>();
        long sum = 0;
        for (int i = 0; i < width * height; i++) {
            sum += data[i] & 0xFF;
        }
        int mean = (int) (sum / Math.max(1, (long) width * height));
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((data[y * width + x] & 0xFF) < mean) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return;
        }
        float boxWidth = right - left + 1;
        float boxHeight = bottom - top + 1;
        results.add(new BarcodeInfo(left + boxWidth / 2, top + boxHeight / 2, boxWidth, boxHeight, 0f, type));
    }
}
