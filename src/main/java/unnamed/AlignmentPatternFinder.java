/*
 * Searches a rectangle of a binarized QR image for an alignment pattern. Rows are visited from the
 * middle outward, and the runs along each row are counted into a light-dark-light window. A window
 * whose runs all match moduleSize is checked down the column through its centre. A centre
 * confirmed a second time is returned at once as the average. Otherwise the first confirmed centre
 * is the fallback, and with no candidates find throws ReusableException. possibleCenters is never
 * cleared, so a second find starts with the first call's candidates.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.scankit.aiscan.common.ResultPointCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for a QR alignment pattern (1:1:1 black-white-black across its centre, confirmed
 * vertically) in a region, scanning rows outward from the region's middle.
 */
final class AlignmentPatternFinder {
    private final BitMatrix image;
    /**
     * Centres confirmed vertically but seen only once so far. Each is reported once to the
     * callback, when it is added.
     */
    private final List<AlignmentPattern> possibleCenters = new ArrayList<>(5);
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;
    /**
     * Expected module size in pixels. Every run in a window must lie within half of it.
     */
    private final float moduleSize;
    /**
     * Reused by every vertical check to avoid an allocation per candidate. crossCheckVertical
     * overwrites it each time.
     */
    private final int[] crossCheckStateCount = new int[3];
    private final ResultPointCallback resultPointCallback;

    AlignmentPatternFinder(BitMatrix image, int startX, int startY, int width, int height, float moduleSize,
                           ResultPointCallback resultPointCallback) {
        this.image = image;
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.resultPointCallback = resultPointCallback;
    }

    AlignmentPattern find() throws ReusableException {
        int maxJ = startX + width;
        int middleI = startY + (height / 2);
        int[] stateCount = new int[3];
        for (int iGen = 0; iGen < height; iGen++) {
            // Alternates around the middle row. With startY 10 and height 6, middleI is 13, and
            // iGen 0..5 gives rows 13, 12, 14, 11, 15, 10, which covers exactly rows 10..15.
            int i = middleI + ((iGen & 1) == 0 ? (iGen + 1) / 2 : -((iGen + 1) / 2));
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int j = startX;
            // Leading light pixels are skipped, so the first dark pixel opens the middle run. The
            // first window then has stateCount[0] = 0, which foundPatternCross always rejects for
            // a positive moduleSize.
            while (j < maxJ && !image.get(j, i)) {
                j++;
            }
            int currentState = 0;
            while (j < maxJ) {
                if (image.get(j, i)) {
                    if (currentState == 1) {
                        stateCount[1]++;
                    } else if (currentState == 2) {
                        // A dark pixel after the trailing light run completes a light-dark-light
                        // window. j is one past its end, which centerFromEnd expects.
                        if (foundPatternCross(stateCount)) {
                            AlignmentPattern confirmed = handlePossibleCenter(stateCount, i, j);
                            if (confirmed != null) {
                                return confirmed;
                            }
                        }
                        // Slides the window: the trailing light run becomes the leading one, and
                        // this dark pixel starts the new middle run. Counts (3, 4, 3) become (3,
                        // 1, 0).
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    } else {
                        // Reached only at the first dark pixel of the row, which moves the state
                        // from 0 to 1.
                        stateCount[++currentState]++;
                    }
                } else {
                    // A light pixel after the dark run opens the trailing light run. Light pixels
                    // in state 0 or 2 extend the current run.
                    if (currentState == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                }
                j++;
            }
            // The row ended inside the trailing light run, which may be cut short by the region
            // edge. It is still tried, with maxJ as its end.
            if (foundPatternCross(stateCount)) {
                AlignmentPattern confirmed = handlePossibleCenter(stateCount, i, maxJ);
                if (confirmed != null) {
                    return confirmed;
                }
            }
        }
        if (!possibleCenters.isEmpty()) {
            // No centre was seen twice, so the first one confirmed vertically is returned.
            return possibleCenters.get(0);
        }
        throw ReusableException.getInstance();
    }

    private static float centerFromEnd(int[] stateCount, int end) {
        // end is one past the trailing light run. With end 20 and counts (3, 4, 3), the dark run
        // covers pixels 13..16 and the centre is 20 - 3 - 2 = 15.0.
        return (end - stateCount[2]) - stateCount[1] / 2.0f;
    }

    private boolean foundPatternCross(int[] stateCount) {
        // Each run must differ from moduleSize by less than half of it. With moduleSize 4, only
        // runs of 3, 4 or 5 pixels pass.
        float maxVariance = moduleSize / 2.0f;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(moduleSize - stateCount[i]) >= maxVariance) {
                return false;
            }
        }
        return true;
    }

    private float crossCheckVertical(int startI, int centerJ, int maxCount, int originalStateCountTotal) {
        // The vertical check runs over the full image height, not just the search region.
        int maxI = image.getHeight();
        int[] stateCount = crossCheckStateCount;
        stateCount[0] = 0;
        stateCount[1] = 0;
        stateCount[2] = 0;
        int i = startI;
        // First goes up from startI through the dark run, then through the light run above it. Any
        // run longer than maxCount aborts the check.
        while (i >= 0 && image.get(centerJ, i) && stateCount[1] <= maxCount) {
            stateCount[1]++;
            i--;
        }
        // Reaching the top edge while still inside the dark run fails, because the pattern has no
        // light border above.
        if (i < 0 || stateCount[1] > maxCount) {
            return Float.NaN;
        }
        while (i >= 0 && !image.get(centerJ, i) && stateCount[0] <= maxCount) {
            stateCount[0]++;
            i--;
        }
        if (stateCount[0] > maxCount) {
            return Float.NaN;
        }
        // Then goes down from the row below startI, so startI itself is counted only once.
        i = startI + 1;
        while (i < maxI && image.get(centerJ, i) && stateCount[1] <= maxCount) {
            stateCount[1]++;
            i++;
        }
        if (i == maxI || stateCount[1] > maxCount) {
            return Float.NaN;
        }
        while (i < maxI && !image.get(centerJ, i) && stateCount[2] <= maxCount) {
            stateCount[2]++;
            i++;
        }
        if (stateCount[2] > maxCount) {
            return Float.NaN;
        }
        int total = stateCount[0] + stateCount[1] + stateCount[2];
        // The vertical total must lie within 40% of the horizontal one. With a horizontal total of
        // 12, a difference of 4 passes (20 < 24) and 5 fails (25 >= 24).
        if (5 * Math.abs(total - originalStateCountTotal) >= 2 * originalStateCountTotal) {
            return Float.NaN;
        }
        // i is one past the light run below, so the result is the row centre of the dark run.
        return foundPatternCross(stateCount) ? centerFromEnd(stateCount, i) : Float.NaN;
    }

    private AlignmentPattern handlePossibleCenter(int[] stateCount, int i, int j) {
        int total = stateCount[0] + stateCount[1] + stateCount[2];
        float centerJ = centerFromEnd(stateCount, j);
        // The column is truncated, so 15.5 is checked in column 15. Vertical runs may be up to
        // twice the horizontal dark run.
        float centerI = crossCheckVertical(i, (int) centerJ, 2 * stateCount[1], total);
        if (!Float.isNaN(centerI)) {
            // The module size comes from the horizontal window only: a total of 12 gives 4.0.
            float estimatedModuleSize = total / 3.0f;
            for (AlignmentPattern center : possibleCenters) {
                if (center.aboutEquals(estimatedModuleSize, centerI, centerJ)) {
                    // A second sighting ends the search with the averaged centre. That average is
                    // not stored in possibleCenters.
                    return center.combineEstimate(centerI, centerJ, estimatedModuleSize);
                }
            }
            // The constructor takes (x, y), so the column centre comes first.
            AlignmentPattern point = new AlignmentPattern(centerJ, centerI, estimatedModuleSize);
            possibleCenters.add(point);
            if (resultPointCallback != null) {
                resultPointCallback.onResultPoint(point);
            }
        }
        // null tells find to keep scanning.
        return null;
    }
}
