/*
 * A candidate alignment-pattern centre. AlignmentPatternFinder compares it with new sightings and
 * merges matching ones by averaging.
 */
package unnamed;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/**
 * The centre of a QR alignment pattern, with the module size estimated there.
 */
public final class AlignmentPattern extends ResultPoint {
    private final float estimatedModuleSize;

    AlignmentPattern(float posX, float posY, float estimatedModuleSize) {
        super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
    }

    /** True when (j, i) lies within a module of this centre and the module sizes are close. */
    boolean aboutEquals(float moduleSize, float i, float j) {
        // i is the row (y) and j the column (x), the reverse of the constructor's (x, y) order.
        // The point must lie within one module size on both axes.
        if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
            float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
            // The module sizes match when they differ by at most one pixel or by at most the
            // stored estimate. With an estimate of 4, a new size of 7 (difference 3) passes and 9
            // (difference 5) fails.
            return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
        }
        return false;
    }

    /** The average of this centre and a new estimate. */
    AlignmentPattern combineEstimate(float i, float j, float newModuleSize) {
        // Equal weights: a centre that is already an average still counts the same as the new
        // sighting.
        return new AlignmentPattern((getX() + j) / 2.0f, (getY() + i) / 2.0f,
                (estimatedModuleSize + newModuleSize) / 2.0f);
    }
}
