/*
 * Holds the four corners of a symbol region in a BitMatrix and derives whole-pixel limits from
 * them. The constructor fills in one missing side from the image's left or right edge. merge joins
 * the outer sides of two boxes, and addMissingRows stretches one side up or down. Each of these
 * returns a new box, so an instance never changes after it is built.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * The image area of a PDF417 symbol between its four corners. A missing side is taken as the
 * image edge.
 */
final class BoundingBox {
    private final BitMatrix image;
    private final ResultPoint topLeft;
    private final ResultPoint bottomLeft;
    private final ResultPoint topRight;
    private final ResultPoint bottomRight;
    private final int minX;
    private final int maxX;
    private final int minY;
    private final int maxY;

    BoundingBox(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight,
                ResultPoint bottomRight) throws ScanException {
        // A side counts as missing when either of its corners is null, so a side with only one
        // known corner is dropped whole.
        boolean leftUnspecified = topLeft == null || bottomLeft == null;
        boolean rightUnspecified = topRight == null || bottomRight == null;
        // With no complete side there are no rows to copy, so construction fails.
        if (leftUnspecified && rightUnspecified) {
            throw ScanException.getInstance();
        }
        // Example: image width 100, left corners (10,5) and (12,60), right side missing: the right
        // corners become (99,5) and (99,60), keeping the left side's rows.
        if (leftUnspecified) {
            topLeft = new ResultPoint(0, topRight.getY());
            bottomLeft = new ResultPoint(0, bottomRight.getY());
        } else if (rightUnspecified) {
            topRight = new ResultPoint(image.getWidth() - 1, topLeft.getY());
            bottomRight = new ResultPoint(image.getWidth() - 1, bottomLeft.getY());
        }
        this.image = image;
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        // The cast truncates toward zero, so a top-left y of 4.8 and a top-right y of 6.1 give
        // minY 4. Left corners give minX, right corners maxX, top corners minY and bottom corners
        // maxY.
        this.minX = (int) Math.min(topLeft.getX(), bottomLeft.getX());
        this.maxX = (int) Math.max(topRight.getX(), bottomRight.getX());
        this.minY = (int) Math.min(topLeft.getY(), topRight.getY());
        this.maxY = (int) Math.max(bottomLeft.getY(), bottomRight.getY());
    }

    /**
     * The box from the left side of one box to the right side of the other; either may be null.
     */
    static BoundingBox merge(BoundingBox leftBox, BoundingBox rightBox) throws ScanException {
        if (leftBox == null) {
            return rightBox;
        }
        if (rightBox == null) {
            return leftBox;
        }
        // Both boxes are complete here, so the constructor fills in no side and does not throw;
        // the image is taken from the left box.
        return new BoundingBox(leftBox.image, leftBox.topLeft, leftBox.bottomLeft, rightBox.topRight, rightBox.bottomRight);
    }

    /**
     * Moves the top and bottom of one side out by the given rows, within the image.
     */
    BoundingBox addMissingRows(int missingStartRows, int missingEndRows, boolean isLeft) throws ScanException {
        // Corners that do not move are passed on as the same ResultPoint objects.
        ResultPoint newTopLeft = topLeft;
        ResultPoint newBottomLeft = bottomLeft;
        ResultPoint newTopRight = topRight;
        ResultPoint newBottomRight = bottomRight;
        if (missingStartRows > 0) {
            ResultPoint top = isLeft ? topLeft : topRight;
            // The y is truncated before subtracting and floored at row 0: a top y of 3.7 with 5
            // missing rows gives max(0, -2) = 0.
            ResultPoint newTop = new ResultPoint(top.getX(), Math.max(0, (int) top.getY() - missingStartRows));
            if (isLeft) {
                newTopLeft = newTop;
            } else {
                newTopRight = newTop;
            }
        }
        if (missingEndRows > 0) {
            ResultPoint bottom = isLeft ? bottomLeft : bottomRight;
            ResultPoint newBottom = new ResultPoint(bottom.getX(),
                    Math.min(image.getHeight() - 1, (int) bottom.getY() + missingEndRows));
            if (isLeft) {
                newBottomLeft = newBottom;
            } else {
                newBottomRight = newBottom;
            }
        }
        return new BoundingBox(image, newTopLeft, newBottomLeft, newTopRight, newBottomRight);
    }

    int getMinX() {
        return minX;
    }

    int getMaxX() {
        return maxX;
    }

    int getMinY() {
        return minY;
    }

    int getMaxY() {
        return maxY;
    }

    ResultPoint getTopLeft() {
        return topLeft;
    }

    ResultPoint getTopRight() {
        return topRight;
    }

    ResultPoint getBottomLeft() {
        return bottomLeft;
    }

    ResultPoint getBottomRight() {
        return bottomRight;
    }
}
