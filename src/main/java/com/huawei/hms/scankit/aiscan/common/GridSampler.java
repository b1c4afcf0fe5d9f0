/*
 * An adapter that runs ZXing's grid sampler on this package's BitMatrix. The image is converted to
 * ZXing's type, sampled, and the result converted back. One shared instance is used, and it holds
 * no state of its own.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.NotFoundException;
import com.huawei.hms.scankit.barcode.BitMatrix;

/**
 * Samples a module grid out of an image through the perspective transform between four grid
 * points and four image points. The sampling is ZXing's default grid sampler.
 */
public final class GridSampler {
    private static final GridSampler INSTANCE = new GridSampler();

    public static GridSampler getInstance() {
        return INSTANCE;
    }

    public BitMatrix sampleGrid(BitMatrix image, int dimensionX, int dimensionY,
                                 float p1ToX, float p1ToY, float p2ToX, float p2ToY,
                                 float p3ToX, float p3ToY, float p4ToX, float p4ToY,
                                 float p1FromX, float p1FromY, float p2FromX, float p2FromY,
                                 float p3FromX, float p3FromY, float p4FromX, float p4FromY) throws ScanException {
        try {
            // The first eight coordinates are the target points in grid space and the last eight
            // the source points in the image. ZXing's NotFoundException, thrown when sampling
            // fails, becomes the shared message-less ScanException.
            return BitMatrix.fromZxing(com.google.zxing.common.GridSampler.getInstance().sampleGrid(
                    image.toZxing(), dimensionX, dimensionY, p1ToX, p1ToY, p2ToX, p2ToY, p3ToX, p3ToY,
                    p4ToX, p4ToY, p1FromX, p1FromY, p2FromX, p2FromY, p3FromX, p3FromY, p4FromX, p4FromY));
        } catch (NotFoundException e) {
            throw ScanException.getInstance();
        }
    }
}
