/*
 * Drives a row scan whose hits are refined and pooled until three centres can be chosen. find
 * walks every iSkip-th row and counts black and white runs. Each run set that fits the ratio goes
 * to handlePossibleCenter, which re-measures it along the column, the row and the diagonal, then
 * merges it into possibleCenters or adds it there. Once centres recur, find narrows to every
 * second row, may jump rows once through findRowSkip, and stops when haveMultiplyConfirmedCenters
 * holds. selectBestPatterns then picks three, and Point2D.orderTriangle orders them for
 * FinderPatternInfo.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ResultPointCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Finds the three finder patterns of a QR code: rows are scanned for 1:1:3:1:1 black-white runs,
 * each candidate is confirmed vertically, horizontally and diagonally, and the three confirmed
 * centres that best form an isosceles right triangle are kept.
 */
public class FinderPatternFinder {
    /**
     * A centre counts as confirmed once it has been hit, and merged, at least this many times;
     * findRowSkip and haveMultiplyConfirmedCenters both test count against it.
     */
    private static final int CENTER_QUORUM = 2;
    private static final int MIN_SKIP = 3;
    private static final int MAX_MODULES = 97;

    private final BitMatrix image;
    /**
     * Candidate centres found so far, each replaced in place when a new hit merges into it;
     * selectBestPatterns sorts this list.
     */
    private final List<FinderPattern> possibleCenters = new ArrayList<>();
    /**
     * One buffer reused by crossCheck and crossCheckDiagonal through clearedCrossCheckStateCount,
     * so each check's counts are overwritten by the next check.
     */
    private final int[] crossCheckStateCount = new int[5];
    private final ResultPointCallback resultPointCallback;
    /**
     * Set the first time findRowSkip finds two confirmed centres; from then on find stops jumping
     * rows and instead tests whether it can stop.
     */
    private boolean hasSkipped;

    public FinderPatternFinder(BitMatrix image, ResultPointCallback resultPointCallback) {
        this.image = image;
        this.resultPointCallback = resultPointCallback;
    }

    /**
     * stateCount holds runs 0 to 4 as black, white, black, white, black; an odd currentState means
     * the scan is inside a white run. Throws ReusableException through selectBestPatterns when no
     * usable three centres were found.
     */
    public final FinderPatternInfo find(Map<DecodeHint, Object> hints) throws ReusableException {
        int maxI = image.getHeight();
        int maxJ = image.getWidth();
        // The first row step is max(3, 3·height / 388): a 1000-pixel-high image samples every 7th
        // row (3000 / 388 = 7), a 300-pixel one every 3rd.
        int iSkip = Math.max(MIN_SKIP, (3 * maxI) / (4 * MAX_MODULES));
        boolean done = false;
        int[] stateCount = new int[5];
        // done is only read here, so a row already in progress is finished before the scan stops.
        for (int i = iSkip - 1; i < maxI && !done; i += iSkip) {
            Arrays.fill(stateCount, 0);
            int currentState = 0;
            for (int j = 0; j < maxJ; j++) {
                if (image.get(j, i)) {
                    // A black pixel after a white run opens the next black run.
                    if ((currentState & 1) == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                } else if ((currentState & 1) == 1) {
                    stateCount[currentState]++;
                } else if (currentState != 4) {
                    stateCount[++currentState]++;
                } else if (foundPatternCross(stateCount, 2.0f) && handlePossibleCenter(stateCount, i, j)) {
                    // A confirmed centre means the symbol is in this area, so scanning goes on
                    // with every second row.
                    iSkip = 2;
                    if (hasSkipped) {
                        done = haveMultiplyConfirmedCenters();
                    } else {
                        int rowSkip = findRowSkip();
                        // Jump only when it reaches past the centre run just passed: i grows by
                        // rowSkip - stateCount[2] - iSkip and the loop adds iSkip back, so rowSkip
                        // 95 with a centre run of 6 moves 89 rows down; j = maxJ - 1 ends this
                        // row.
                        if (rowSkip > stateCount[2]) {
                            i += rowSkip - stateCount[2] - iSkip;
                            j = maxJ - 1;
                        }
                    }
                    // Counting restarts from zero so a later pattern on the same row is measured
                    // on its own.
                    currentState = 0;
                    Arrays.fill(stateCount, 0);
                } else {
                    // The last three runs become runs 0 to 2 of a new candidate and the current
                    // white pixel starts run 3, so a pattern overlapping the rejected one can
                    // still be found.
                    shiftCounts2(stateCount);
                    currentState = 3;
                }
            }
            // A pattern touching the right edge never meets its closing white pixel, so it is
            // checked here with maxJ as the end.
            if (foundPatternCross(stateCount, 2.0f) && handlePossibleCenter(stateCount, i, maxJ)) {
                // After an edge hit the next row step becomes the width of the first run instead
                // of 2.
                iSkip = stateCount[0];
                if (hasSkipped) {
                    done = haveMultiplyConfirmedCenters();
                }
            }
        }
        Point2D[] patterns = selectBestPatterns();
        Point2D.orderTriangle(patterns);
        return new FinderPatternInfo(patterns);
    }

    private static void shiftCounts2(int[] stateCount) {
        stateCount[0] = stateCount[2];
        stateCount[1] = stateCount[3];
        stateCount[2] = stateCount[4];
        stateCount[3] = 1;
        stateCount[4] = 0;
    }

    /** 1:1:3:1:1 within half a module per run (divisor 2), or within 3/4 (divisor 1.333) diagonally. */
    private static boolean foundPatternCross(int[] stateCount, float divisor) {
        int total = 0;
        for (int count : stateCount) {
            if (count == 0) {
                return false;
            }
            total += count;
        }
        // Every run is at least 1, so totals of 5 and 6 get this far and are rejected here.
        if (total < 7) {
            return false;
        }
        // Example: runs 2, 2, 6, 2, 2 total 14, a module of 2 and, with divisor 2, a variance of
        // 1: each outer run must be exactly 2 (|2 - c| < 1) and the centre 4 to 8 (|6 - c| < 3).
        float moduleSize = total / 7.0f;
        float maxVariance = moduleSize / divisor;
        return Math.abs(moduleSize - stateCount[0]) < maxVariance
                && Math.abs(moduleSize - stateCount[1]) < maxVariance
                && Math.abs(3.0f * moduleSize - stateCount[2]) < 3 * maxVariance
                && Math.abs(moduleSize - stateCount[3]) < maxVariance
                && Math.abs(moduleSize - stateCount[4]) < maxVariance;
    }

    /**
     * Gives the shared buffer zeroed; a caller must be done with its counts before the next check
     * asks again.
     */
    private int[] clearedCrossCheckStateCount() {
        Arrays.fill(crossCheckStateCount, 0);
        return crossCheckStateCount;
    }

    /**
     * Walks the down-right diagonal through (centerJ, centerI). Up-left from the centre pixel it
     * fills slot 2 with black, then slot 1 with white, then slot 0 with black, each of which must
     * be non-empty; down-right from the next pixel it adds to slot 2 and fills slots 3 and 4. A
     * white centre pixel fails at once, and reaching the image border only ends the current run.
     */
    private boolean crossCheckDiagonal(int centerI, int centerJ) {
        int[] stateCount = clearedCrossCheckStateCount();
        int i = 0;
        while (centerI >= i && centerJ >= i && image.get(centerJ - i, centerI - i)) {
            stateCount[2]++;
            i++;
        }
        if (stateCount[2] == 0) {
            return false;
        }
        while (centerI >= i && centerJ >= i && !image.get(centerJ - i, centerI - i)) {
            stateCount[1]++;
            i++;
        }
        if (stateCount[1] == 0) {
            return false;
        }
        while (centerI >= i && centerJ >= i && image.get(centerJ - i, centerI - i)) {
            stateCount[0]++;
            i++;
        }
        if (stateCount[0] == 0) {
            return false;
        }
        int maxI = image.getHeight();
        int maxJ = image.getWidth();
        i = 1;
        while (centerI + i < maxI && centerJ + i < maxJ && image.get(centerJ + i, centerI + i)) {
            stateCount[2]++;
            i++;
        }
        while (centerI + i < maxI && centerJ + i < maxJ && !image.get(centerJ + i, centerI + i)) {
            stateCount[3]++;
            i++;
        }
        if (stateCount[3] == 0) {
            return false;
        }
        while (centerI + i < maxI && centerJ + i < maxJ && image.get(centerJ + i, centerI + i)) {
            stateCount[4]++;
            i++;
        }
        return stateCount[4] != 0 && foundPatternCross(stateCount, 1.333f);
    }

    /**
     * Runs through the centre along a column (vertical) or a row; NaN unless they form a finder
     * pattern of about the original size.
     */
    private float crossCheck(int start, int fixed, int maxCount, int originalTotal, boolean vertical) {
        // start is the index the scan came from and fixed the other coordinate; maxCount, the
        // row's centre run width, caps each outer run so an overlong black or white stretch ends
        // the check.
        int max = vertical ? image.getHeight() : image.getWidth();
        int[] stateCount = clearedCrossCheckStateCount();
        int p = start;
        while (p >= 0 && pixel(fixed, p, vertical)) {
            stateCount[2]++;
            p--;
        }
        // The centre run reaching the border upward leaves no white run above it.
        if (p < 0) {
            return Float.NaN;
        }
        while (p >= 0 && !pixel(fixed, p, vertical) && stateCount[1] <= maxCount) {
            stateCount[1]++;
            p--;
        }
        if (p < 0 || stateCount[1] > maxCount) {
            return Float.NaN;
        }
        // Run 0 may run into the border: no bound test follows it.
        while (p >= 0 && pixel(fixed, p, vertical) && stateCount[0] <= maxCount) {
            stateCount[0]++;
            p--;
        }
        if (stateCount[0] > maxCount) {
            return Float.NaN;
        }
        p = start + 1;
        while (p < max && pixel(fixed, p, vertical)) {
            stateCount[2]++;
            p++;
        }
        if (p == max) {
            return Float.NaN;
        }
        while (p < max && !pixel(fixed, p, vertical) && stateCount[3] < maxCount) {
            stateCount[3]++;
            p++;
        }
        if (p == max || stateCount[3] >= maxCount) {
            return Float.NaN;
        }
        while (p < max && pixel(fixed, p, vertical) && stateCount[4] < maxCount) {
            stateCount[4]++;
            p++;
        }
        if (stateCount[4] >= maxCount) {
            return Float.NaN;
        }
        int total = MathUtils.sum(stateCount);
        // Totals 40% or more off the row's (vertical) or 20% off (horizontal) fail: with an
        // original total of 14, vertical allows a difference of up to 5 (5·6 = 30 ≥ 28) and
        // horizontal up to 2 (5·3 = 15 ≥ 14).
        if (5 * Math.abs(total - originalTotal) >= (vertical ? 2 : 1) * originalTotal) {
            return Float.NaN;
        }
        // p now points just past run 4, the end that centerFromEnd needs.
        return foundPatternCross(stateCount, 2.0f) ? centerFromEnd(stateCount, p) : Float.NaN;
    }

    private boolean pixel(int fixed, int p, boolean vertical) {
        return vertical ? image.get(fixed, p) : image.get(p, fixed);
    }

    /**
     * end is the index just past run 4; stepping back over runs 4 and 3 gives the index past the
     * centre run, and half its width back is its middle. Example: end 20 with runs 2, 2, 6, 2, 2
     * gives 20 - 2 - 2 - 3 = 13.0, the middle of pixels 10 to 15.
     */
    private static float centerFromEnd(int[] stateCount, int end) {
        return (end - stateCount[4] - stateCount[3]) - stateCount[2] / 2.0f;
    }

    /**
     * Refines a row hit in three steps, each fed by the last: the column through the row estimate
     * gives centerI, the row at centerI gives a new centerJ, and the diagonal through both must
     * agree. Gives true when the centre was merged or added; only a new centre is reported to
     * resultPointCallback, which may be null.
     */
    private boolean handlePossibleCenter(int[] stateCount, int i, int j) {
        int total = MathUtils.sum(stateCount);
        float centerJ = centerFromEnd(stateCount, j);
        float centerI = crossCheck(i, (int) centerJ, stateCount[2], total, true);
        if (Float.isNaN(centerI)) {
            return false;
        }
        centerJ = crossCheck((int) centerJ, (int) centerI, stateCount[2], total, false);
        if (Float.isNaN(centerJ) || !crossCheckDiagonal((int) centerI, (int) centerJ)) {
            return false;
        }
        // The module size comes from the row's run total, not from the cross-checks.
        float estimatedModuleSize = total / 7.0f;
        for (int index = 0; index < possibleCenters.size(); index++) {
            FinderPattern center = possibleCenters.get(index);
            if (center.aboutEquals(estimatedModuleSize, centerI, centerJ)) {
                possibleCenters.set(index, center.combineEstimate(centerI, centerJ, estimatedModuleSize));
                return true;
            }
        }
        // FinderPattern takes x then y, hence centerJ before centerI.
        FinderPattern point = new FinderPattern(centerJ, centerI, estimatedModuleSize, 1);
        possibleCenters.add(point);
        if (resultPointCallback != null) {
            resultPointCallback.onResultPoint(point);
        }
        return true;
    }

    /** Rows that can be skipped once two centres are confirmed: the third is at least this far down. */
    private int findRowSkip() {
        if (possibleCenters.size() <= 1) {
            return 0;
        }
        FinderPattern first = null;
        for (FinderPattern center : possibleCenters) {
            if (center.count >= CENTER_QUORUM) {
                if (first == null) {
                    first = center;
                } else {
                    hasSkipped = true;
                    // Half of |dx| - |dy| between the first two confirmed centres, truncated:
                    // centres at (100, 100) and (300, 110) give (200 - 10) / 2 = 95. Setting
                    // hasSkipped here makes this jump happen at most once.
                    return (int) (Math.abs(first.getX() - center.getX()) - Math.abs(first.getY() - center.getY())) / 2;
                }
            }
        }
        return 0;
    }

    /**
     * True once at least three centres reach CENTER_QUORUM and their sizes agree: the summed
     * distance of every candidate's size from average must be at most 5% of the confirmed sizes'
     * sum, and average divides that sum by the count of all candidates. Example: exactly three
     * candidates, each confirmed at 2.0, give sum 6, average 2 and deviation 0, which is at most
     * 0.3.
     */
    private boolean haveMultiplyConfirmedCenters() {
        int confirmedCount = 0;
        float totalModuleSize = 0.0f;
        for (FinderPattern pattern : possibleCenters) {
            if (pattern.count >= CENTER_QUORUM) {
                confirmedCount++;
                totalModuleSize += pattern.estimatedModuleSize;
            }
        }
        if (confirmedCount < 3) {
            return false;
        }
        float average = totalModuleSize / possibleCenters.size();
        float totalDeviation = 0.0f;
        for (FinderPattern pattern : possibleCenters) {
            totalDeviation += Math.abs(pattern.estimatedModuleSize - average);
        }
        return totalDeviation <= 0.05f * totalModuleSize;
    }

    /**
     * Throws ReusableException with fewer than three candidates, or when the size test rejects
     * every triple.
     */
    private Point2D[] selectBestPatterns() throws ReusableException {
        if (possibleCenters.size() < 3) {
            throw ReusableException.getInstance();
        }
        // Ascending order makes fpi the smallest of each triple, so one test against fpk bounds
        // the whole triple: fpi at 2.0 rejects any fpk above 2.8.
        possibleCenters.sort(Comparator.comparingDouble(p -> p.estimatedModuleSize));
        double distortion = Double.MAX_VALUE;
        Point2D[] best = new Point2D[3];
        for (int i = 0; i < possibleCenters.size() - 2; i++) {
            FinderPattern fpi = possibleCenters.get(i);
            for (int j = i + 1; j < possibleCenters.size() - 1; j++) {
                FinderPattern fpj = possibleCenters.get(j);
                for (int k = j + 1; k < possibleCenters.size(); k++) {
                    FinderPattern fpk = possibleCenters.get(k);
                    if (fpk.estimatedModuleSize > fpi.estimatedModuleSize * 1.4f) {
                        continue;
                    }
                    double[] sides = {squaredDistance(fpi, fpj), squaredDistance(fpj, fpk), squaredDistance(fpi, fpk)};
                    Arrays.sort(sides);
                    // a right isosceles triangle has c = 2a = 2b in squared lengths
                    double d = Math.abs(sides[2] - 2 * sides[1]) + Math.abs(sides[2] - 2 * sides[0]);
                    if (d < distortion) {
                        distortion = d;
                        // The triple is kept in module-size order; find reorders it by position
                        // afterwards.
                        best = new Point2D[] {fpi, fpj, fpk};
                    }
                }
            }
        }
        if (distortion == Double.MAX_VALUE) {
            throw ReusableException.getInstance();
        }
        return best;
    }

    private static double squaredDistance(Point2D a, Point2D b) {
        double x = a.getX() - b.getX();
        double y = a.getY() - b.getY();
        return x * x + y * y;
    }

    /** A confirmed finder pattern centre, the module size there and how often it was found. */
    static final class FinderPattern extends ResultPoint {
        /**
         * Running average of the module sizes of all hits merged into this centre.
         */
        final float estimatedModuleSize;
        /**
         * Number of row hits merged into this centre, 1 when it is new.
         */
        final int count;

        FinderPattern(float posX, float posY, float estimatedModuleSize, int count) {
            super(posX, posY);
            this.estimatedModuleSize = estimatedModuleSize;
            this.count = count;
        }

        /**
         * i is a row (y) and j a column (x). A hit matches when it lies within one of its own
         * module sizes of this centre on both axes and its size differs by at most 1 pixel or by
         * at most the stored size; stored 2.0 and new 3.5 differ by 1.5 and match.
         */
        boolean aboutEquals(float moduleSize, float i, float j) {
            if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
                float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
                return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
            }
            return false;
        }

        /**
         * Count-weighted averages of position and size, so every hit weighs the same: a centre at
         * x 10 seen once, merged with j 12, moves to 11 with count 2. A new object is returned,
         * and the caller stores it in place of the old one.
         */
        FinderPattern combineEstimate(float i, float j, float newModuleSize) {
            int combinedCount = count + 1;
            return new FinderPattern((count * getX() + j) / combinedCount, (count * getY() + i) / combinedCount,
                    (count * estimatedModuleSize + newModuleSize) / combinedCount, combinedCount);
        }
    }
}
