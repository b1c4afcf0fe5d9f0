/*
 * Names the three finder pattern centres of a QR code by the corner each one sits at.
 */
package unnamed;

/**
 * The three finder patterns of a QR code, ordered bottom-left, top-left, top-right.
 */
public final class FinderPatternInfo {
    private final Point2D bottomLeft;
    private final Point2D topLeft;
    private final Point2D topRight;

    /**
     * Takes entries 0, 1 and 2 as given, so the array must already be in corner order and hold at
     * least three points; any further entries are ignored.
     */
    public FinderPatternInfo(Point2D[] patternCenters) {
        this.bottomLeft = patternCenters[0];
        this.topLeft = patternCenters[1];
        this.topRight = patternCenters[2];
    }

    public Point2D getBottomLeft() {
        return bottomLeft;
    }

    public Point2D getTopLeft() {
        return topLeft;
    }

    public Point2D getTopRight() {
        return topRight;
    }
}
