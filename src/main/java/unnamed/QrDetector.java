/*
 * Locates a QR code in a binarized BitMatrix and samples it into a square module grid. detect
 * finds the three finder patterns. processFinderPatternInfo then estimates module size from
 * black-white-black runs, derives the grid dimension and provisional version, and searches for an
 * alignment pattern when the version has one. It then builds a perspective transform and warps the
 * image into a dimension-by-dimension grid. resultPointCallback is set by detect and later handed
 * to the alignment search.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.qrcode.decoder.Version;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ResultPointCallback;

import java.util.Map;

public class QrDetector {

    private final BitMatrix matrix;
    private ResultPointCallback resultPointCallback;
    public QrDetector(BitMatrix matrix) {
        this.matrix = matrix;
    }

    private float estimateModuleSize(Point2D topLeftBlackPoint, Point2D bottomRightBlackPoint) {

        int tlbpX = (int) topLeftBlackPoint.getX();
        int tlbpY = (int) topLeftBlackPoint.getY();
        int brbpX = (int) bottomRightBlackPoint.getX();
        int brbpY = (int) bottomRightBlackPoint.getY();

        // Measures through each of the two finder patterns along the line joining them. A finder
        // pattern is 7 modules across, so a run divided by 7 is one module, and averaging two runs
        // gives the division by 14.
        float value1 = this.sizeOfBlackWhiteBlackRunBothWays(tlbpX, tlbpY, brbpX, brbpY);
        float value2 = this.sizeOfBlackWhiteBlackRunBothWays(brbpX, brbpY, tlbpX, tlbpY);

        // A direction with no run is ignored. Example: value1 NaN and value2 28 gives 4.
        if (Float.isNaN(value1)) return value2 / 7.0F;

        if (Float.isNaN(value2)) return value1 / 7.0F;

        return (value1 + value2) / 14.0F;

    }

    private static int computeDimension(Point2D topLeft,
        Point2D topRight,
        Point2D bottomLeft,
        float moduleSize)
    throws ReusableException {

        // Pixel distance between finder centres divided by module size gives modules between
        // centres; 7 is added for the half finder width outside each centre. Example: 100 and 104
        // pixels at 4 per module round to 25 and 26, (25+26)/2 is 25, plus 7 is 32.
        int tltrCentersDimension = MathUtils.round(Point2D.distance(topLeft, topRight) / moduleSize);
        int tlblCentersDimension = MathUtils.round(Point2D.distance(topLeft, bottomLeft) / moduleSize);
        int dimension = (tltrCentersDimension + tlblCentersDimension) / 2 + 7;

        // mod 4
        switch (dimension & 3) {
            // QR sizes are 17 + 4 × version, so the dimension must be 1 mod 4. Remainders 0 and 2
            // are nudged by one (32 becomes 33), while 3 throws.
            case 0:
                dimension++;
                break;
            case 1:
                break;
            case 2:
                dimension--;
                break;
            case 3:
                throw ReusableException.getInstance();
        }
        return dimension;
    }

    private static PerspectiveTransform createTransform(Point2D topLeft,  Point2D topRight, Point2D bottomLeft, Point2D alignmentPattern, int dimension) {
        // 3.5 is the centre of a 7-module finder pattern in module coordinates, and dimension −
        // 3.5 is the centre of the far finder patterns. The alignment centre lies 3 modules
        // further in. Example: dimension 25 gives 21.5 and 18.5.
        float dimMinusThree = (float) dimension - 3.5F;
        float sourceBottomRightAlignmentX;
        float sourceBottomRightAlignmentY;
        float sourceBottomRightAlignmentZ;


        if (alignmentPattern != null) {
            sourceBottomRightAlignmentX = alignmentPattern.getX();
            sourceBottomRightAlignmentY = alignmentPattern.getY();
            sourceBottomRightAlignmentZ = dimMinusThree - 3.0F;
        } else {
            // Without an alignment pattern, the fourth point is the parallelogram completion of
            // the three finder centres, mapped to the far corner centre.
            sourceBottomRightAlignmentX = topRight.getX() - topLeft.getX() + bottomLeft.getX();
            sourceBottomRightAlignmentY = topRight.getY() - topLeft.getY() + bottomLeft.getY();
            sourceBottomRightAlignmentZ = dimMinusThree;
        }

        return PerspectiveTransform.quadrilateralToQuadrilateral(
            3.5F,
            3.5F,
            dimMinusThree,
            3.5F,
            sourceBottomRightAlignmentZ,
            sourceBottomRightAlignmentZ,
            3.5F,
            dimMinusThree,
            topLeft.getX(),
            topLeft.getY(),
            topRight.getX(),
            topRight.getY(),
            sourceBottomRightAlignmentX,
            sourceBottomRightAlignmentY,
            bottomLeft.getX(),
            bottomLeft.getY()
        );
    }

    private static BitMatrix sampleGrid(BitMatrix image, PerspectiveTransform transform, int dimension) throws ReusableException {
        return ImageWarper.getInstance().warp(image, dimension, dimension, transform);
    }

    private float sizeOfBlackWhiteBlackRun(int fromX, int fromY, int toX, int toY) {
        // Steep lines swap x and y so the loop always steps one pixel along the longer axis, in
        // Bresenham style.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int error = -dx / 2;
        int xstep = fromX < toX ? 1 : -1;
        int ystep = fromY < toY ? 1 : -1;
        int state = 0;
        int xLimit = toX + xstep;
        int y = fromY;

        for(int x = fromX; x != xLimit; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            // State 0 advances on the first white pixel and state 1 on the next black one. A white
            // pixel in state 2 ends the run, measured from the start to that pixel.
            boolean isInLine = state == 1;
            if (isInLine == matrix.get(realX, realY)) {
                if (state == 2) {
                    return MathUtils.distance(x, y, fromX, fromY);
                }

                ++state;
            }

            error += dy;
            // y moves one pixel each time the accumulated error turns positive; the walk stops
            // rather than pass toY.
            if (error > 0) {
                if (y == toY) {
                    break;
                }

                y += ystep;
                error -= dx;
            }
        }

        // If the walk ends still inside the last black run, the length is measured to one past the
        // endpoint; fewer than three runs gives NaN.
        if (state == 2) {
            return MathUtils.distance(toX + xstep, toY, fromX, fromY);
        } else {
            return Float.NaN;
        }
    }

    private float sizeOfBlackWhiteBlackRunBothWays(int fromX, int fromY, int toX, int toY) {
        float result;
        float firstResult = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);
        float scale = 1.0F;
        // The mirrored endpoint is clipped to the image, and scale shortens the other coordinate
        // so the point stays on the line. Example: (10,20) toward (50,60) mirrors to x −30, which
        // clips to 0 with scale 0.25, so y is 20 − 40 × 0.25 = 10.
        int otherToX = fromX - (toX - fromX);
        int otherToY;
        if(otherToX < 0) {
            scale = (float) fromX / (float) (fromX - otherToX);
            otherToX = 0;
        }
        else if(otherToX >= matrix.getWidth()) {
            scale = (float) (matrix.getWidth() - 1 - fromX) / (float) (otherToX - fromX);
            otherToX = matrix.getWidth() - 1;
        }

        otherToY = (int) ((float) fromY - (float) (toY - fromY) * scale);
        scale = 1.0F;
        if(otherToY < 0) {
            scale = (float) fromY / (float) (fromY - otherToY);
            otherToY = 0;
        }
        else if(otherToY >= matrix.getHeight()) {
            scale = (float) (matrix.getHeight() - 1 - fromY) / (float) (otherToY - fromY);
            otherToY = matrix.getHeight() - 1;
        }

        otherToX = (int) ((float) fromX + (float) (otherToX - fromX) * scale);
        result = firstResult + sizeOfBlackWhiteBlackRun(fromX, fromY, otherToX, otherToY);
        // The start pixel is counted by both halves, so one is subtracted.
        return result - 1.0F;
    }

    protected final float calculateModuleSize(Point2D topLeft, Point2D topRight, Point2D bottomLeft) {
        return (estimateModuleSize(topLeft, topRight) + estimateModuleSize(topLeft, bottomLeft)) / 2.0F;
    }

    public final DetectorResult detect(Map<DecodeHint, Object> hints) throws ReusableException, FormatException {
        // Null hints or a missing key leave the callback null; it is stored because
        // findAlignmentInRegion passes it on.
        resultPointCallback = hints == null ? null : (ResultPointCallback) hints.get(DecodeHint.NEED_RESULT_POINT_CALLBACK);
        FinderPatternFinder finder = new FinderPatternFinder(matrix, resultPointCallback);
        FinderPatternInfo info = finder.find(hints);
        return this.processFinderPatternInfo(info);
    }

    protected final AlignmentPattern findAlignmentInRegion(float overallEstModuleSize,
        int estAlignmentX,
        int estAlignmentY,
        float allowanceFactor) throws ReusableException {

        // allowance is allowanceFactor modules in pixels on each side; the window is clipped to
        // the image and must still span 3 modules each way. Example: module 4, factor 4 and x 100
        // give left 84 and width 32, above the minimum of 12.
        int allowance = (int) (allowanceFactor * overallEstModuleSize);
        float minAreaSize = overallEstModuleSize * 3.0F;

        int alignmentAreaLeftX = Math.max(0, estAlignmentX - allowance);
        int alignmentAreaWidth = Math.min(matrix.getWidth() - 1, estAlignmentX + allowance) - alignmentAreaLeftX;
        if (alignmentAreaWidth < minAreaSize) {
            throw ReusableException.getInstance();
        } else {
            int alignmentAreaTopY = Math.max(0, estAlignmentY - allowance);
            int alignmentAreaHeight = Math.min(matrix.getHeight() - 1, estAlignmentY + allowance) - alignmentAreaTopY;
            if (alignmentAreaHeight < minAreaSize) {
                throw ReusableException.getInstance();
            }
            else {
                return new AlignmentPatternFinder(matrix,
                    alignmentAreaLeftX,
                    alignmentAreaTopY,
                    alignmentAreaWidth,
                    alignmentAreaHeight,
                    overallEstModuleSize,
                    resultPointCallback).find();
            }
        }
    }

    protected final DetectorResult processFinderPatternInfo(FinderPatternInfo info) throws ReusableException, FormatException {
        BitMatrix bits;
        Point2D[] points;
        Point2D topLeft = info.getTopLeft();
        Point2D topRight = info.getTopRight();
        Point2D bottomLeft = info.getBottomLeft();
        float moduleSize = calculateModuleSize(topLeft, topRight, bottomLeft);
        if (moduleSize < 1.0F) {
            throw ReusableException.getInstance();
        } else {

            Version provisionalVersion = Version.getProvisionalVersionForDimension(computeDimension(topLeft, topRight, bottomLeft, moduleSize));
            int modulesBetweenFPCenters = provisionalVersion.getDimensionForVersion() - 7;

            AlignmentPattern alignmentPattern = null;
            // Version 1 has no alignment pattern; for the others, its centre is guessed 3 modules
            // in from the estimated bottom-right finder centre.
            if (provisionalVersion.getAlignmentPatternCenters().length > 0) {

                float bottomRightX = topRight.getX() - topLeft.getX() + bottomLeft.getX();
                float bottomRightY = topRight.getY() - topLeft.getY() + bottomLeft.getY();
                // Example: 26 modules between centres puts the guess 1 − 3/26 ≈ 0.885 of the way
                // from top-left to that corner.
                float correctionToTopLeft = 1.0F - 3.0F / (float) modulesBetweenFPCenters;
                int estAlignmentX = (int) (topLeft.getX() + correctionToTopLeft * (bottomRightX - topLeft.getX()));
                int estAlignmentY = (int) (topLeft.getY() + correctionToTopLeft * (bottomRightY - topLeft.getY()));

                // Tries allowances of 4, 8 and 16 modules; if all three throw, alignmentPattern
                // stays null and the transform falls back to the finder centres.
                for (int i = 4; i <= 16; i <<= 1) {
                    try {
                        alignmentPattern = findAlignmentInRegion(moduleSize, estAlignmentX, estAlignmentY, (float) i);
                        break;
                    }
                    catch (ReusableException notFound) {
                        // retry with a larger search region
                    }
                }
            }
            // Called again with the same inputs, so an invalid dimension would already have thrown
            // above.
            PerspectiveTransform transform = createTransform(topLeft, topRight, bottomLeft, alignmentPattern, computeDimension(topLeft, topRight, bottomLeft, moduleSize));
            bits = sampleGrid(matrix, transform, computeDimension(topLeft, topRight, bottomLeft, moduleSize));

            if (alignmentPattern == null) {
                points = new Point2D[]{bottomLeft, topLeft, topRight};
            } else {
                points = new Point2D[]{bottomLeft, topLeft, topRight, alignmentPattern};
            }

            return new DetectorResult(bits, points);

        }

    }

}
