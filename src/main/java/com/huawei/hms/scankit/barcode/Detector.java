/*
 * Locates a barcode symbol in a binary image and samples it into a module grid. detect() takes the
 * four points found by the white-rectangle detector and reorders them so the two sides with the
 * fewest black/white transitions meet at index 1. It then re-estimates the remaining corner from
 * module counts, moves every corner slightly inward, and counts transitions along two sides to
 * pick the grid size for the grid sampler. Every step measures the shared image through
 * transitionsBetween. The private steps agree on the corner order top-left, bottom-left,
 * bottom-right, top-right.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.DetectorResult;
import com.huawei.hms.scankit.aiscan.common.GridSampler;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.WhiteRectangleDetector;

public final class Detector {

    /**
     * Binary image that every transition count reads and that the final grid sampling uses.
     */
    private final BitMatrix image;

    /**
     * Built once from the same image; detect() starts from its four points and only rearranges or
     * re-estimates them.
     */
    private final WhiteRectangleDetector rectangleDetector;

    public Detector(BitMatrix bitMatrix) throws ScanException {
        this.image = bitMatrix;
        this.rectangleDetector = new WhiteRectangleDetector(bitMatrix);
    }

    /**
     * Moves from toward to by 1/(alignmentSize + 1) of their distance, not to the midpoint: from
     * (10,10) to (30,10) with size 4 gives a step of 20/5 = 4 and returns (14,10). Callers pass
     * four times a module count, so the step is about a quarter of one module along that side.
     */
    private static ResultPoint estimateCenter(ResultPoint from, ResultPoint to, int alignmentSize) {
        float x1 = from.getX();
        float x2 = to.getX();
        float y1 = from.getY();
        float y2 = to.getY();
        float moduleSize = ((float) (alignmentSize + 1));
        float inX = ((x2 - x1) / moduleSize);
        float inY = ((y2 - y1) / moduleSize);
        return new ResultPoint(x1 + inX, y1 + inY);
    }

    /**
     * Pushes the corner one pixel further from the centre on each axis; a coordinate equal to the
     * centre moves in the positive direction.
     */
    private static ResultPoint offsetFromCenter(ResultPoint corner, float centerX, float centerY) {
        float cornerX = corner.getX();
        float cornerY = corner.getY();
        if (cornerX < centerX) {
            cornerX -= 1.0f;
        } else {
            cornerX += 1.0f;
        }
        if (cornerY < centerY) {
            cornerY -= 1.0f;
        } else {
            cornerY += 1.0f;
        }
        return new ResultPoint(cornerX, cornerY);
    }

    /**
     * Rejects points outside the image bounds, so an extrapolated corner that falls off the edge
     * is never returned by findFourthCorner.
     */
    private boolean isValid(ResultPoint point) {
        return point.getX() >= 0.0f && point.getX() < ((float) this.image.getWidth()) && point.getY() > 0.0f && point.getY() < ((float) this.image.getHeight());
    }

    /**
     * Maps an ideal grid, whose corners sit half a module inside a dimensionX by dimensionY
     * square, onto the detected corners paired top-left, top-right, bottom-right, bottom-left, so
     * samples fall on module centres.
     */
    private static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint bottomRight, ResultPoint topRight, int dimensionX, int dimensionY) throws ScanException {
        GridSampler defaultGridSampler = GridSampler.getInstance();
        float df = (float) dimensionX;
        return defaultGridSampler.sampleGrid(image, dimensionX, dimensionY, 0.5f, 0.5f, df - 0.5f, 0.5f, df - 0.5f, ((float) dimensionY) - 0.5f, 0.5f, ((float) dimensionY) - 0.5f, topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY());
    }

    /**
     * Exceptions from the rectangle detector or the sampler propagate, and a fourth corner that
     * cannot be placed inside the image also ends in ScanException.
     */
    public DetectorResult detect() throws ScanException {
        ResultPoint[] points = orderBySecondSolidSide(orderBySolidSide(this.rectangleDetector.detect()));
        ResultPoint fourthCorner = findFourthCorner(points);
        if (fourthCorner == null) {
            throw ScanException.getInstance();
        }
        // The detector's own point in this slot is replaced by the extrapolated corner; the other
        // three are kept.
        points[3] = fourthCorner;
        ResultPoint[] corners = shiftToModuleCenter(points);
        ResultPoint modulesTopLeft = corners[0];
        ResultPoint modulesBottomLeft = corners[1];
        ResultPoint modulesBottomRight = corners[2];
        ResultPoint modulesTopRight = corners[3];
        // A side crossed by n transitions holds n + 1 modules; each count is then rounded up to
        // even, so 11 becomes 12.
        int dmLineLeft = transitionsBetween(modulesTopLeft, modulesTopRight) + 1;
        int dmLineLow = transitionsBetween(modulesBottomRight, modulesTopRight) + 1;
        if ((dmLineLeft & 1) == 1) {
            dmLineLeft++;
        }
        if ((dmLineLow & 1) == 1) {
            dmLineLow++;
        }
        // Nearly square symbols are sampled as squares
        if (dmLineLeft * 4 < dmLineLow * 7 && dmLineLow * 4 < dmLineLeft * 7) {
            // Example: 12 and 16 pass because 48 < 112 and 64 < 84, so both become 16; 10 and 26
            // fail because 104 is not below 70 and stay rectangular.
            dmLineLow = Math.max(dmLineLeft, dmLineLow);
            dmLineLeft = dmLineLow;
        }
        // The returned corners are the shifted ones, not the raw detector points.
        BitMatrix bits = sampleGrid(this.image, modulesTopLeft, modulesBottomLeft, modulesBottomRight, modulesTopRight, dmLineLeft, dmLineLow);
        ResultPoint[] corners2 = new ResultPoint[4];
        corners2[0] = modulesTopLeft;
        corners2[1] = modulesBottomLeft;
        corners2[2] = modulesBottomRight;
        corners2[3] = modulesTopRight;
        return new DetectorResult(bits, corners2);
    }

    /**
     * Counts the black/white transitions along the line between two points.
     */
    private int transitionsBetween(ResultPoint from, ResultPoint to) {
        int x0 = (int) from.getX();
        int y0 = (int) from.getY();
        int x1 = (int) to.getX();
        int y1 = (int) to.getY();
        // Coordinates are truncated to integers for a Bresenham walk along the longer axis; each
        // pixel read uses the steep flag to undo the swap below.
        boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);
        // The loop always walks along the second coordinate
        if (!steep) {
            int temp = x0;
            x0 = y0;
            y0 = temp;
            int temp2 = x1;
            x1 = y1;
            y1 = temp2;
        }
        int dx = Math.abs(y1 - y0);
        int dy = Math.abs(x1 - x0);
        // The error term starts at minus half the major span, so the minor coordinate steps near
        // the middle of each run.
        int ty = (-dx) / 2;
        int stepx = -1;
        int stepy = x0 < x1 ? 1 : -1;
        if (y0 < y1) {
            stepx = 1;
        }
        // The first pixel's colour is the reference; the end pixel itself is never read because
        // the loop stops on reaching it.
        boolean mStart = this.image.get(steep ? x0 : y0, steep ? y0 : x0);
        int tx = 0;
        int start = 0;
        int transitionsCount = 0;
        for (; y0 != y1; y0 += stepx) {
            boolean mEnd = this.image.get(steep ? x0 : y0, steep ? y0 : x0);
            tx++;
            // A colour change counts only once more than ceil(start / 1.5) pixels have passed
            // since the last counted one, so brief specks are skipped. start moves toward tx by
            // 1/transitionsCount in integer arithmetic, an integer mean of the gaps: a first
            // change at tx = 5 sets start to 5, and the next then needs tx of at least 5 because
            // ceil(5/1.5) = 4.
            if (mEnd != mStart && ((double) tx) > Math.ceil(((double) start) / 1.5d)) {
                transitionsCount++;
                start -= (start - tx) / transitionsCount;
                mStart = mEnd;
                tx = 0;
            }
            ty += dy;
            if (ty > 0) {
                // Ends the walk early when the minor coordinate is already at its end but the
                // error term asks for another step.
                if (x0 == x1) {
                    return transitionsCount;
                }
                x0 += stepy;
                ty -= dx;
            }
        }
        return transitionsCount;
    }

    /**
     * Walks the detector points in the cyclic order 0, 1, 3, 2 and rotates them so the side with
     * fewest transitions runs from index 1 to index 2, with ties going to the earlier side.
     * Example: counts 9, 4, 9, 12 for sides 0-1, 1-3, 3-2, 2-0 give points 0, 1, 3, 2, placing
     * side 1-3 at indices 1 and 2.
     */
    private ResultPoint[] orderBySolidSide(ResultPoint[] points) {
        ResultPoint pointA = points[0];
        ResultPoint pointB = points[1];
        ResultPoint pointC = points[3];
        ResultPoint pointD = points[2];
        int side1 = transitionsBetween(pointA, pointB);
        int side2 = transitionsBetween(pointB, pointC);
        int side3 = transitionsBetween(pointC, pointD);
        int side4 = transitionsBetween(pointD, pointA);
        ResultPoint[] result = new ResultPoint[4];
        result[0] = pointD;
        result[1] = pointA;
        result[2] = pointB;
        result[3] = pointC;
        if (side1 > side2) {
            result[0] = pointA;
            result[1] = pointB;
            result[2] = pointC;
            result[3] = pointD;
            // side1 carries the smallest count so far into the next comparison, and side3 takes
            // that role after the following test.
            side1 = side2;
        }
        if (side1 > side3) {
            result[0] = pointB;
            result[1] = pointC;
            result[2] = pointD;
            result[3] = pointA;
        } else {
            side3 = side1;
        }
        if (side3 > side4) {
            result[0] = pointC;
            result[1] = pointD;
            result[2] = pointA;
            result[3] = pointB;
        }
        return result;
    }

    /**
     * Compares lines that start just off each end of side 1-2 and run along the two neighbouring
     * sides; the smaller count marks the second solid side. The array is rotated by one if needed
     * so index 1 is where both solid sides meet, and it is reordered in place and returned.
     */
    private ResultPoint[] orderBySecondSolidSide(ResultPoint[] points) {
        ResultPoint pointA = points[0];
        ResultPoint pointB = points[1];
        ResultPoint pointC = points[2];
        ResultPoint pointD = points[3];
        int shift = (transitionsBetween(pointA, pointD) + 1) * 4;
        ResultPoint shiftedB = estimateCenter(pointB, pointC, shift);
        ResultPoint shiftedC = estimateCenter(pointC, pointB, shift);
        if (transitionsBetween(shiftedB, pointA) < transitionsBetween(shiftedC, pointD)) {
            points[0] = pointA;
            points[1] = pointB;
            points[2] = pointC;
            points[3] = pointD;
        } else {
            points[0] = pointB;
            points[1] = pointC;
            points[2] = pointD;
            points[3] = pointA;
        }
        return points;
    }

    /**
     * Re-estimates index 3 two ways: pushed one module along the bottom side's direction using the
     * module count along the top, or along the left side's direction using the count along the
     * right. Example: bottom vector (40, 0) and 20 modules move (50,10) to (52,10). Out-of-image
     * candidates are dropped, giving null when both are out; otherwise the candidate whose lines
     * to the two stepped-in points cross more transitions wins, ties going to the column estimate.
     */
    private ResultPoint findFourthCorner(ResultPoint[] points) {
        ResultPoint sortedTopLeft = points[0];
        ResultPoint sortedBottomLeft = points[1];
        ResultPoint sortedBottomRight = points[2];
        ResultPoint sortedTopRight = points[3];
        int transitionsLeft = transitionsBetween(sortedTopLeft, sortedTopRight);
        ResultPoint modulesTopLeft = estimateCenter(sortedTopLeft, sortedBottomLeft, (transitionsBetween(sortedBottomLeft, sortedTopRight) + 1) * 4);
        ResultPoint modulesBottomLeft = estimateCenter(sortedBottomRight, sortedBottomLeft, (transitionsLeft + 1) * 4);
        int moduleDimension = transitionsBetween(modulesTopLeft, sortedTopRight) + 1;
        int moduleColumnDimension = transitionsBetween(modulesBottomLeft, sortedTopRight) + 1;
        ResultPoint correctedByModules = new ResultPoint(sortedTopRight.getX() + ((sortedBottomRight.getX() - sortedBottomLeft.getX()) / ((float) moduleDimension)), sortedTopRight.getY() + ((sortedBottomRight.getY() - sortedBottomLeft.getY()) / ((float) moduleDimension)));
        ResultPoint correctedByColumns = new ResultPoint(sortedTopRight.getX() + ((sortedTopLeft.getX() - sortedBottomLeft.getX()) / ((float) moduleColumnDimension)), sortedTopRight.getY() + ((sortedTopLeft.getY() - sortedBottomLeft.getY()) / ((float) moduleColumnDimension)));
        if (!isValid(correctedByModules)) {
            if (isValid(correctedByColumns)) {
                return correctedByColumns;
            }
            return null;
        } else if (!isValid(correctedByColumns)) {
            return correctedByModules;
        } else {
            int modulesEval = transitionsBetween(modulesTopLeft, correctedByModules) + transitionsBetween(modulesBottomLeft, correctedByModules);
            if (modulesEval > transitionsBetween(modulesTopLeft, correctedByColumns) + transitionsBetween(modulesBottomLeft, correctedByColumns)) {
                return correctedByModules;
            }
            return correctedByColumns;
        }
    }

    /**
     * Moves each corner one pixel outward from the average of the four, then steps it inward along
     * its two sides by 1/(4 × dim + 1) of each side. With 10 modules that is 1/41 of the side,
     * about a quarter module. Returns a new array in the same corner order.
     */
    private ResultPoint[] shiftToModuleCenter(ResultPoint[] points) {
        ResultPoint sortedTopLeft = points[0];
        ResultPoint sortedBottomLeft = points[1];
        ResultPoint sortedBottomRight = points[2];
        ResultPoint sortedTopRight = points[3];
        int dimensionOrig = transitionsBetween(sortedTopLeft, sortedTopRight) + 1;
        ResultPoint shiftedTopLeft = estimateCenter(sortedTopLeft, sortedBottomLeft, (transitionsBetween(sortedBottomRight, sortedTopRight) + 1) * 4);
        ResultPoint shiftedBottomRight = estimateCenter(sortedBottomRight, sortedBottomLeft, dimensionOrig * 4);
        int transitionsTop = transitionsBetween(shiftedTopLeft, sortedTopRight);
        int dimensionTop = transitionsTop + 1;
        int transitionsRight = transitionsBetween(shiftedBottomRight, sortedTopRight);
        int dimensionRight = transitionsRight + 1;
        // Odd module counts gain one, so 11 becomes 12 while 12 stays.
        int dimTop = (dimensionTop & 1) == 1 ? transitionsTop + 2 : dimensionTop;
        int dimRight = (dimensionRight & 1) == 1 ? transitionsRight + 2 : dimensionRight;
        ResultPoint[] newCorners = new ResultPoint[4];
        float centerX = (sortedTopLeft.getX() + sortedBottomLeft.getX() + sortedBottomRight.getX() + sortedTopRight.getX()) / 4.0f;
        float centerY = (sortedTopLeft.getY() + sortedBottomLeft.getY() + sortedBottomRight.getY() + sortedTopRight.getY()) / 4.0f;
        ResultPoint originalTopLeft = offsetFromCenter(sortedTopLeft, centerX, centerY);
        ResultPoint originalBottomLeft = offsetFromCenter(sortedBottomLeft, centerX, centerY);
        ResultPoint originalBottomRight = offsetFromCenter(sortedBottomRight, centerX, centerY);
        ResultPoint originalTopRight = offsetFromCenter(sortedTopRight, centerX, centerY);
        int shiftRight = dimRight * 4;
        ResultPoint transMidTop = estimateCenter(originalTopLeft, originalBottomLeft, shiftRight);
        int shiftTop = dimTop * 4;
        newCorners[0] = estimateCenter(transMidTop, originalTopRight, shiftTop);
        newCorners[1] = estimateCenter(estimateCenter(originalBottomLeft, originalTopLeft, shiftRight), originalBottomRight, shiftTop);
        newCorners[2] = estimateCenter(estimateCenter(originalBottomRight, originalTopRight, shiftRight), originalBottomLeft, shiftTop);
        newCorners[3] = estimateCenter(estimateCenter(originalTopRight, originalBottomRight, shiftRight), originalTopLeft, shiftTop);
        return newCorners;
    }
}
