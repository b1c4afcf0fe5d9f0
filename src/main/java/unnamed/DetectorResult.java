/*
 * Holds a sampled module grid together with the points it was located from, so both travel as one
 * value.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;

/**
 * A detected QR code: its sampled module grid and the points it was found at.
 */
public class DetectorResult {
    private final BitMatrix bits;
    private final Point2D[] points;

    public DetectorResult(BitMatrix bits, Point2D[] points) {
        this.bits = bits;
        this.points = points;
    }

    public final BitMatrix getBits() {
        return bits;
    }

    public final Point2D[] getPoints() {
        // Gives the held array itself, not a copy, so a change made by the caller shows in this
        // result.
        return points;
    }
}
