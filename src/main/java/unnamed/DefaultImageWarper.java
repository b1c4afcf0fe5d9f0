/*
 * Resamples a binarized image into a new grid. For each row, the centre of every new cell is
 * mapped through a perspective transform into the original, near-edge points are moved onto the
 * border by clampPoints, and the pixel found there is copied. warpQuad builds the transform from
 * the four destination (To) and four source (From) corners, so new-grid points map into the
 * original, then calls warp.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

/**
 * Samples the centre of every module of the new image through the transform, after moving points
 * that fall just outside the original onto its border.
 */
final class DefaultImageWarper extends ImageWarper {

    @Override
    public BitMatrix warpQuad(BitMatrix original, int newWidth, int newHeight,
                              float p1ToX, float p1ToY, float p2ToX, float p2ToY,
                              float p3ToX, float p3ToY, float p4ToX, float p4ToY,
                              float p1FromX, float p1FromY, float p2FromX, float p2FromY,
                              float p3FromX, float p3FromY, float p4FromX, float p4FromY) throws ReusableException {
        return warp(original, newWidth, newHeight, PerspectiveTransform.quadrilateralToQuadrilateral(
                p1ToX, p1ToY, p2ToX, p2ToY, p3ToX, p3ToY, p4ToX, p4ToY,
                p1FromX, p1FromY, p2FromX, p2FromY, p3FromX, p3FromY, p4FromX, p4FromY));
    }

    @Override
    public BitMatrix warp(BitMatrix original, int newWidth, int newHeight, PerspectiveTransform warper)
            throws ReusableException {
        // A zero or negative size is rejected before BitMatrix is built, and reported as the same
        // ReusableException as a sampling failure.
        if (newWidth <= 0 || newHeight <= 0) {
            throw ReusableException.getInstance();
        }
        BitMatrix bits = new BitMatrix(newWidth, newHeight);
        // One buffer of x, y pairs is reused for every row, and transformPoints overwrites it in
        // place with original-image coordinates.
        float[] points = new float[2 * newWidth];
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < points.length; x += 2) {
                // Cell centres: with newWidth 3 the x values are 0.5, 1.5 and 2.5, all paired with
                // y + 0.5.
                points[x] = (x / 2) + 0.5f;
                points[x + 1] = y + 0.5f;
            }
            warper.transformPoints(points);
            clampPoints(original, points);
            try {
                for (int x = 0; x < points.length; x += 2) {
                    // The cast truncates toward zero, so 7.9 reads pixel 7.
                    if (original.get((int) points[x], (int) points[x + 1])) {
                        // Only set pixels are written. The new matrix starts all clear, so unset
                        // cells need no action.
                        bits.set(x / 2, y);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // An index the original rejects turns the whole warp into a ReusableException
                // instead of leaking the index error.
                throw ReusableException.getInstance();
            }
        }
        return bits;
    }
}
