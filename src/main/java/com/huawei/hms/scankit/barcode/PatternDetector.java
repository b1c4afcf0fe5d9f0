/*
 * Detects and decodes a PDF417 symbol in a BitMatrix from up to four corner points. detect samples
 * the left and right edge columns row by row, combines their metadata and boundaries into a
 * ScanGridDecoder, and rescans once when the combined box grew. fillPatterns then walks the inner
 * columns, estimating where each row's codeword starts from neighbouring columns and sampling it.
 * buildResultFromGrid lays the codewords out by row and column, repairs the count indicator and
 * sorts cells into known, erased and ambiguous values. decodeWithErasures then tries combinations
 * of the ambiguous values through Reed–Solomon correction and BitDecoder.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417Common;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import unnamed.MathUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class PatternDetector {
    /**
     * Upper bound on error-correction codewords accepted by correctErrors; with 1 << (level + 1),
     * level 8 gives exactly 512.
     */
    private static final int MAX_ERROR_CORRECTION_CODEWORDS = 512;
    private static final int NUM_CODEWORDS_PER_LAYER = 928;

    /**
     * One decoder instance is shared by every call.
     */
    private static final ReedSolomonDecoder reedSolomon = new ReedSolomonDecoder();

    private static boolean withinTolerance(int width, int minWidth, int maxWidth) {
        // Allows two pixels of slack on each side: with minWidth 17 and maxWidth 20, widths 15
        // through 22 pass.
        return (minWidth - 2 <= width) && (width <= maxWidth + 2);
    }

    private static ScanGridDecoder createDetectorResult(EdgePatternRow leftRow, EdgePatternRow rightRow) throws ScanException {
        if (leftRow == null && rightRow == null) {
            return null;
        }
        // Also returns null when both edges carry metadata that conflicts; detect treats null as a
        // failed detection.
        BarcodeMetadata commonFrame = pickCommonFrame(leftRow, rightRow);
        if (commonFrame == null) {
            return null;
        }
        return new ScanGridDecoder(commonFrame, BoundingBox.merge(computeBoundary(leftRow), computeBoundary(rightRow)));
    }

    /**
     * At least one of topLeft and topRight must be non-null; with both null no edge is scanned and
     * detect throws.
     */
    public static DecoderResult detect(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight,
            ResultPoint bottomRight, int minWidth, int maxWidth, Map<DecodeHint, ?> hints) throws ScanException {
        BoundingBox boundingBox = new BoundingBox(image, topLeft, bottomLeft, topRight, bottomRight);
        EdgePatternRow leftRow = null;
        EdgePatternRow rightRow = null;
        // The loop runs at most twice, since firstPass is cleared after the first rescan is
        // requested.
        boolean firstPass = true;
        BoundingBox currentBox;
        ScanGridDecoder grid;
        while (true) {
            currentBox = boundingBox;
            if (topLeft != null) {
                leftRow = scanEdge(image, currentBox, topLeft, true, minWidth, maxWidth);
            }
            if (topRight != null) {
                rightRow = scanEdge(image, currentBox, topRight, false, minWidth, maxWidth);
            }
            grid = createDetectorResult(leftRow, rightRow);
            if (grid == null) {
                throw ScanException.getInstance();
            }
            // The grid's box is the merge of the edge boundaries, including rows computeBoundary
            // added; it drives the decision whether to rescan.
            boundingBox = grid.getDetector();
            // A second pass is only made when the detected box grew beyond the current one.
            if (!firstPass || boundingBox == null
                    || boundingBox.getMinY() >= currentBox.getMinY() && boundingBox.getMaxY() <= currentBox.getMaxY()) {
                break;
            }
            firstPass = false;
        }
        // The grid keeps the box the edges were last scanned with, not the merged one.
        grid.setDetector(currentBox);
        // Columns 0 and dimension + 1 hold the edge patterns; data columns are 1..dimension.
        int maxColumn = grid.getDimension() + 1;
        grid.setRow(0, leftRow);
        grid.setRow(maxColumn, rightRow);
        fillPatterns(grid, leftRow, currentBox, maxColumn, image, minWidth, maxWidth);
        return buildResultFromGrid(grid, hints);
    }

    private static int maxValue(int[] arr) {
        // Starts at -1, so an empty array yields -1.
        int max = -1;
        for (int value : arr) {
            max = Math.max(max, value);
        }
        return max;
    }

    private static int[] readRuns(BitMatrix image, int minX, int maxX, boolean leftToRight, int start, int y) {
        int[] runCounts = new int[8];
        int runIndex = 0;
        int d = leftToRight ? 1 : -1;
        // Scanning left to right starts on a set pixel and right to left on an unset one; each
        // colour change moves to the next of the eight run counters.
        boolean wasColorSet = leftToRight;
        int x = start;
        while (leftToRight ? x < maxX : x >= minX) {
            if (runIndex >= 8) {
                break;
            }
            if (image.get(x, y) == wasColorSet) {
                runCounts[runIndex] = runCounts[runIndex] + 1;
                x += d;
            } else {
                runIndex++;
                boolean nextColor = !wasColorSet;
                wasColorSet = nextColor;
            }
        }
        // Valid when eight runs completed, or when the eighth run was still open as the scan hit
        // its limit: seven changes seen and x equal to maxX (or minX).
        if (runIndex != 8 && (x != (leftToRight ? maxX : minX) || runIndex != 7)) {
            return null;
        }
        return runCounts;
    }

    private static int patternToValue(int pattern) {
        return checksum(toBitCounts(pattern));
    }

    private static void fillPatterns(ScanGridDecoder scanGridDecoder, EdgePatternRow edgePatternRow, BoundingBox boundingBox, int maxColumn, BitMatrix bitMatrix, int minWidth, int maxWidth) {
        // A present left edge makes the walk go left to right over columns 1..maxColumn; otherwise
        // right to left: maxColumn 4 gives columns 3, 2, 1, 0. Columns already set, such as the
        // edges from detect, are skipped.
        boolean leftToRight = edgePatternRow != null;
        for (int step = 1; step <= maxColumn; step++) {
            int column = leftToRight ? step : maxColumn - step;
            if (scanGridDecoder.getRow(column) == null) {
                PatternRow patternRow = (column == 0 || column == maxColumn) ? new EdgePatternRow(boundingBox, column == 0) : new PatternRow(boundingBox);
                scanGridDecoder.setRow(column, patternRow);
                int y = boundingBox.getMinY();
                int previousStart = -1;
                while (y <= boundingBox.getMaxY()) {
                    int start = estimateCoord(scanGridDecoder, column, y, leftToRight);
                    // An estimate outside the box, or beyond maxX, falls back to the start used
                    // for the last row that produced a codeword; with none yet, -1 skips the row.
                    if (start < 0 || start > boundingBox.getMaxX()) {
                        start = previousStart;
                    }
                    // Without any usable start column this row is skipped.
                    if (start != -1) {
                        Codeword codeword = sampleRow(bitMatrix, boundingBox.getMinX(), boundingBox.getMaxX(), leftToRight, start, y, minWidth, maxWidth);
                        if (codeword != null) {
                            patternRow.setCodeword(y, codeword);
                            // The width range widens with each accepted codeword so later rows
                            // accept that width; only the local copies change.
                            minWidth = Math.min(minWidth, codeword.getWidth());
                            maxWidth = Math.max(maxWidth, codeword.getWidth());
                            previousStart = start;
                        }
                    }
                    y++;
                }
            }
        }
    }

    /**
     * Estimates how many rows the edge missed at the top and bottom and widens its box by them.
     * Leading row heights are summed as shortfalls from the tallest until the first non-zero one:
     * heights {0, 2, 4} give 4 + 2 = 6. Each leading empty codeword slot then lowers the count by
     * one, and the same is done from the bottom before addMissingRows applies both counts.
     */
    private static BoundingBox computeBoundary(EdgePatternRow edgePatternRow) throws ScanException {
        if (edgePatternRow == null) {
            return null;
        }
        int[] rowHeights = edgePatternRow.getRowHeights();
        if (rowHeights == null) {
            return null;
        }
        int maxHeight = maxValue(rowHeights);
        int missingStartRows = 0;
        for (int height : rowHeights) {
            missingStartRows += maxHeight - height;
            if (height > 0) {
                break;
            }
        }
        Codeword[] codewords = edgePatternRow.getCodewords();
        int index = 0;
        while (missingStartRows > 0 && codewords[index] == null) {
            missingStartRows--;
            index++;
        }
        int missingEndRows = 0;
        for (int row = rowHeights.length - 1; row >= 0; row--) {
            missingEndRows = (maxHeight - rowHeights[row]) + missingEndRows;
            if (rowHeights[row] > 0) {
                break;
            }
        }
        int lastIndex = codewords.length - 1;
        while (missingEndRows > 0 && codewords[lastIndex] == null) {
            missingEndRows--;
            lastIndex--;
        }
        return edgePatternRow.getBoundingBox().addMissingRows(missingStartRows, missingEndRows, edgePatternRow.isLeft());
    }

    private static BarcodeMetadata pickCommonFrame(EdgePatternRow edgePatternRow, EdgePatternRow edgePatternRow2) throws ScanException {
        BarcodeMetadata noFrame = null;
        BarcodeMetadata leftFrame = edgePatternRow != null ? edgePatternRow.getBarcodeMetadata() : null;
        if (leftFrame != null) {
            if (edgePatternRow2 != null) {
                BarcodeMetadata rightFrame = edgePatternRow2.getBarcodeMetadata();
                // Left metadata is rejected only when column count, error-correction level and row
                // count all differ from the right's.
                if (rightFrame != null && leftFrame.getColumnCount() != rightFrame.getColumnCount()
                        && leftFrame.getErrorCorrectionLevel() != rightFrame.getErrorCorrectionLevel()
                        && leftFrame.getRowCount() != rightFrame.getRowCount()) {
                    return null;
                }
            }
            return leftFrame;
        }
        // Without left metadata, the right edge's metadata is used, or null when it has none.
        return edgePatternRow2 != null ? edgePatternRow2.getBarcodeMetadata() : noFrame;
    }

    private static EdgePatternRow scanEdge(BitMatrix bitMatrix, BoundingBox boundingBox, ResultPoint startPoint, boolean leftToRight, int minWidth, int maxWidth) {
        EdgePatternRow edgePatternRow = new EdgePatternRow(boundingBox, leftToRight);
        // Pass 0 walks down from the start point and pass 1 walks up, each restarting at the start
        // point's x, so that row is sampled twice and the second result is the one kept.
        for (int pass = 0; pass < 2; pass++) {
            int step = pass == 0 ? 1 : -1;
            int x = (int) startPoint.getX();
            for (int y = (int) startPoint.getY(); y <= boundingBox.getMaxY() && y >= boundingBox.getMinY(); y += step) {
                Codeword codeword = sampleRow(bitMatrix, 0, bitMatrix.getWidth(), leftToRight, x, y, minWidth, maxWidth);
                if (codeword != null) {
                    edgePatternRow.setCodeword(y, codeword);
                    // Following the last codeword's start (left edge) or end (right edge) lets the
                    // scan track a slanted edge from row to row.
                    x = leftToRight ? codeword.getStartX() : codeword.getEndX();
                }
            }
        }
        return edgePatternRow;
    }

    /**
     * Moves start onto the pattern's outer edge: for left to right it first steps left over set
     * pixels, then flips direction and colour and steps right over unset ones. Moving more than
     * two pixels from start abandons the search and returns start unchanged.
     */
    private static int findEdge(BitMatrix bitMatrix, int minX, int maxX, boolean leftToRight, int start, int y) {
        int step = leftToRight ? -1 : 1;
        int x = start;
        for (int pass = 0; pass < 2; pass++) {
            while ((leftToRight ? x >= minX : x < maxX) && leftToRight == bitMatrix.get(x, y)) {
                if (Math.abs(start - x) > 2) {
                    return start;
                }
                x += step;
            }
            step = -step;
            leftToRight = !leftToRight;
        }
        return x;
    }

    /**
     * Turns the run widths at row y into a Codeword with its x span, a bucket value from
     * patternToValue and the codeword looked up through PDF417Common; null when the runs, width or
     * pattern are not valid.
     */
    private static Codeword sampleRow(BitMatrix bitMatrix, int minX, int maxX, boolean leftToRight, int start, int y, int minWidth, int maxWidth) {
        int startX = findEdge(bitMatrix, minX, maxX, leftToRight, start, y);
        int[] runs = readRuns(bitMatrix, minX, maxX, leftToRight, startX, y);
        if (runs == null) {
            return null;
        }
        int width = MathUtils.sum(runs);
        int endX;
        if (leftToRight) {
            endX = startX + width;
        } else {
            // Right-to-left runs are reversed into left-to-right order and the span is rebuilt, so
            // startX is always the left end.
            for (int i = 0; i < runs.length / 2; i++) {
                int swap = runs[i];
                runs[i] = runs[(runs.length - 1) - i];
                runs[(runs.length - 1) - i] = swap;
            }
            endX = startX;
            startX -= width;
        }
        if (!withinTolerance(width, minWidth, maxWidth)) {
            return null;
        }
        int decodedValue = ModulePatternDecoder.getDecodedValue(runs);
        int codeword = PDF417Common.getCodeword(decodedValue);
        if (codeword == -1) {
            return null;
        }
        return new Codeword(startX, endX, patternToValue(decodedValue), codeword);
    }

    // Tries the combinations of ambiguous codeword values until decoding succeeds or the attempts run out.
    private static DecoderResult decodeWithErasures(int ecLevel, int[] codewords, int[] erasures, int[] ambiguousIndexes, int[][] ambiguousValues, Map<DecodeHint, ?> map) throws ScanException {
        int count = ambiguousIndexes.length;
        int[] choices = new int[count];
        // At most 100 decode attempts are made, whatever the number of combinations.
        int attempts = 100;
        while (true) {
            int remaining = attempts - 1;
            if (attempts <= 0) {
                throw ScanException.getInstance();
            }
            for (int i = 0; i < count; i++) {
                codewords[ambiguousIndexes[i]] = ambiguousValues[i][choices[i]];
            }
            try {
                return decodeBits(codewords, ecLevel, erasures, map);
            } catch (ScanException unused) {
                // With no ambiguous cells there is nothing to vary, so one failed decode ends the
                // search.
                if (count == 0) {
                    throw ScanException.getInstance();
                }
                // choices works like an odometer: the first index advances and carries into the
                // next when it wraps. Two cells with 2 and 3 values try 00, 10, 01, 11, 02, 12,
                // and the wrap of the last index then throws.
                int i = 0;
                while (i < count) {
                    int choice = choices[i];
                    if (choice < ambiguousValues[i].length - 1) {
                        choices[i] = choice + 1;
                        break;
                    }
                    choices[i] = 0;
                    if (i == count - 1) {
                        throw ScanException.getInstance();
                    }
                    i++;
                }
                attempts = remaining;
            }
        }
    }

    private static CodewordCell[][] buildModuleGrid(ScanGridDecoder scanGridDecoder) throws ScanException {
        // The grid has one row per symbol row and dimension + 2 columns, so the two edge columns
        // have slots next to the data columns.
        CodewordCell[][] cells = (CodewordCell[][]) Array.newInstance((Class<?>) CodewordCell.class, scanGridDecoder.getHeight(), scanGridDecoder.getDimension() + 2);
        for (int row = 0; row < cells.length; row++) {
            int column = 0;
            while (true) {
                CodewordCell[] rowCells = cells[row];
                if (column < rowCells.length) {
                    rowCells[column] = new CodewordCell();
                    column++;
                } else {
                    break;
                }
            }
        }
        // Each returned PatternRow maps to the grid column of its position in the array; a
        // codeword's index picks the grid row, and indexes outside the grid are dropped.
        PatternRow[] patternRows = scanGridDecoder.decode();
        int length = patternRows.length;
        int rowIndex = 0;
        int column = 0;
        while (rowIndex < length) {
            PatternRow patternRow = patternRows[rowIndex];
            if (patternRow != null) {
                for (Codeword codeword : patternRow.getCodewords()) {
                    if (codeword != null) {
                        int index = codeword.getIndex();
                        if (index >= 0 && index < cells.length) {
                            cells[index][column].setValue(codeword.getCode());
                        }
                    }
                }
            }
            rowIndex++;
            column++;
        }
        return cells;
    }

    private static boolean isValidLayer(ScanGridDecoder scanGridDecoder, int column) {
        return column >= 0 && column <= scanGridDecoder.getDimension() + 1;
    }

    /**
     * Picks a start x for row y in column, trying in order: the codeword at y in the previous
     * column, a codeword near y in this column, one near y in the previous column, then the first
     * codeword in columns further back, shifted by one codeword width per column skipped. When no
     * column is left, the box's minX (or maxX) is returned.
     */
    private static int estimateCoord(ScanGridDecoder scanGridDecoder, int column, int y, boolean leftToRight) {
        int offset = leftToRight ? 1 : -1;
        int previousColumn = column - offset;
        Codeword sameRow = isValidLayer(scanGridDecoder, previousColumn) ? scanGridDecoder.getRow(previousColumn).getCodeword(y) : null;
        if (sameRow != null) {
            return leftToRight ? sameRow.getEndX() : sameRow.getStartX();
        }
        Codeword nearby = scanGridDecoder.getRow(column).getCodewordNearby(y);
        if (nearby != null) {
            return leftToRight ? nearby.getStartX() : nearby.getEndX();
        }
        if (isValidLayer(scanGridDecoder, previousColumn)) {
            nearby = scanGridDecoder.getRow(previousColumn).getCodewordNearby(y);
        }
        if (nearby != null) {
            return leftToRight ? nearby.getEndX() : nearby.getStartX();
        }
        int skippedColumns = 0;
        while (true) {
            column -= offset;
            if (!isValidLayer(scanGridDecoder, column)) {
                return leftToRight ? scanGridDecoder.getDetector().getMinX() : scanGridDecoder.getDetector().getMaxX();
            }
            for (Codeword codeword : scanGridDecoder.getRow(column).getCodewords()) {
                if (codeword != null) {
                    // Left to right, a codeword spanning 100..117 found after one skipped column
                    // gives 117 + 17 = 134.
                    return (leftToRight ? codeword.getEndX() : codeword.getStartX()) + (offset * skippedColumns * (codeword.getEndX() - codeword.getStartX()));
                }
            }
            skippedColumns++;
        }
    }

    /**
     * Cell [0][1] holds the first data codeword, the count indicator. The expected count is
     * dimension × height minus 2 << width error-correction codewords, so 5 × 10 − 8 = 42 for width
     * 2. An empty cell must get a count in 1..928 or decoding fails, and a count outside 1..928 is
     * never added.
     */
    private static void fixCodewordCount(ScanGridDecoder scanGridDecoder, CodewordCell[][] codewordCellArr) throws ScanException {
        CodewordCell codewordCell = codewordCellArr[0][1];
        int[] values = codewordCell.getValue();
        int calculatedCount = scanGridDecoder.getDimension() * scanGridDecoder.getHeight() - shiftedTwo(scanGridDecoder.getWidth());
        if (values.length == 0) {
            if (calculatedCount < 1 || calculatedCount > NUM_CODEWORDS_PER_LAYER) {
                throw ScanException.getInstance();
            }
            codewordCell.setValue(calculatedCount);
            return;
        }
        // Only the first value in the cell is compared, and a value that matches the computed
        // count leaves the cell unchanged.
        if (values[0] != calculatedCount && calculatedCount >= 1 && calculatedCount <= NUM_CODEWORDS_PER_LAYER) {
            codewordCell.setValue(calculatedCount);
        }
    }

    private static DecoderResult buildResultFromGrid(ScanGridDecoder scanGridDecoder, Map<DecodeHint, ?> map) throws ScanException {
        CodewordCell[][] cells = buildModuleGrid(scanGridDecoder);
        fixCodewordCount(scanGridDecoder, cells);
        Collection<Integer> erasures = new ArrayList<>();
        // Flattened row-major over the data columns only (grid column + 1): with dimension 5, row
        // 2 and column 3 go to index 13.
        int[] codewords = new int[scanGridDecoder.getHeight() * scanGridDecoder.getDimension()];
        List<int[]> ambiguousValues = new ArrayList<>();
        Collection<Integer> ambiguousIndexes = new ArrayList<>();
        for (int row = 0; row < scanGridDecoder.getHeight(); row++) {
            for (int column = 0; column < scanGridDecoder.getDimension(); column++) {
                int[] values = cells[row][column + 1].getValue();
                int index = (scanGridDecoder.getDimension() * row) + column;
                // An empty cell becomes an erasure, a single value is taken as is, and several
                // values are kept as ambiguous candidates.
                if (values.length == 0) {
                    erasures.add(Integer.valueOf(index));
                } else if (values.length == 1) {
                    codewords[index] = values[0];
                } else {
                    ambiguousIndexes.add(Integer.valueOf(index));
                    ambiguousValues.add(values);
                }
            }
        }
        int[][] ambiguousArray = new int[ambiguousValues.size()][];
        for (int i = 0; i < ambiguousArray.length; i++) {
            ambiguousArray[i] = ambiguousValues.get(i);
        }
        return decodeWithErasures(scanGridDecoder.getWidth(), codewords, PDF417Common.toIntArray(erasures), PDF417Common.toIntArray(ambiguousIndexes), ambiguousArray, map);
    }

    private static DecoderResult decodeBits(int[] codewords, int ecLevel, int[] erasures, Map<DecodeHint, ?> map) throws ScanException {
        if (codewords.length == 0) {
            throw ScanException.getInstance();
        }
        // Error-correction level 2 gives 8 codewords; errors are corrected before the length
        // indicator is checked, so the check sees repaired values.
        int numEcCodewords = 1 << (ecLevel + 1);
        int correctedCount = correctErrors(codewords, erasures, numEcCodewords);
        adjustLengthIndicator(codewords, numEcCodewords);
        DecoderResult result = BitDecoder.decode(codewords, String.valueOf(ecLevel), map);
        result.setErrorsCorrected(Integer.valueOf(correctedCount));
        result.setErasures(Integer.valueOf(erasures.length));
        return result;
    }

    private static int correctErrors(int[] codewords, int[] erasures, int numEcCodewords) throws ScanException {
        // Accepts up to half the EC codeword count plus three erasures: 7 erasures with 8 EC
        // codewords.
        if ((erasures != null && erasures.length > (numEcCodewords / 2) + 3) || numEcCodewords < 0 || numEcCodewords > MAX_ERROR_CORRECTION_CODEWORDS) {
            throw ScanException.getInstance();
        }
        return reedSolomon.decode(codewords, numEcCodewords, erasures);
    }

    private static void adjustLengthIndicator(int[] codewords, int numEcCodewords) throws ScanException {
        if (codewords.length < 4) {
            throw ScanException.getInstance();
        }
        int lengthIndicator = codewords[0];
        // A length indicator above the array length is rejected, and zero is replaced by the data
        // count: 50 codewords with 8 for EC give 42.
        if (lengthIndicator > codewords.length) {
            throw ScanException.getInstance();
        }
        if (lengthIndicator == 0) {
            if (numEcCodewords < codewords.length) {
                codewords[0] = codewords.length - numEcCodewords;
            } else {
                throw ScanException.getInstance();
            }
        }
    }

    /**
     * Walks value from its least significant bit, counting each run of equal bits into counts[7],
     * counts[6] and so on; the bit change after the run stored in counts[0] returns the array.
     */
    private static int[] toBitCounts(int value) {
        int[] counts = new int[8];
        int previousBit = 0;
        int index = 7;
        while (true) {
            int bit = value & 1;
            if (bit != previousBit) {
                if (--index < 0) {
                    return counts;
                }
                previousBit = bit;
            }
            counts[index] = counts[index] + 1;
            value >>= 1;
        }
    }

    private static int checksum(int[] counts) {
        // Alternating sum of the even-index runs, shifted by 9 and reduced mod 9: even runs 3, 1,
        // 1, 1 give (3 - 1 + 1 - 1 + 9) % 9 = 2.
        return (counts[0] - counts[2] + counts[4] - counts[6] + 9) % 9;
    }

    private static int shiftedTwo(int value) {
        // 2 << w equals 1 << (w + 1), the same count decodeBits computes: width 2 gives 8.
        return 2 << value;
    }
}
