/*
 * Scores a matrix of cells, with 1 as dark, by four independent penalties: long runs of equal
 * cells in rows and columns, uniform 2x2 blocks, the 1011101 sequence with no dark cell in the
 * four cells on one side, and imbalance between dark and other cells. isMaskPatternSet decides,
 * for one of eight numbered masks, whether a given cell is selected. All methods are static and
 * only read the matrix through getCells.
 */
package com.huawei.hms.scankit.barcode;

final class MaskPenalty {

    /**
     * Row and column runs are scored in two separate passes of countRunPenalty and added.
     */
    static int calculateRunPenalty(ByteMatrix matrix) {
        return countRunPenalty(matrix, true) + countRunPenalty(matrix, false);
    }

    /**
     * Bounds are clamped first, so a range partly outside the row checks only the cells inside it,
     * and a range wholly outside counts as clear.
     */
    private static boolean isRangeClear(byte[] bits, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, bits.length);
        for (int i = start; i < end; i++) {
            if (bits[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same clamping along one column, so a pattern near the top or bottom edge counts as clear on
     * that side.
     */
    private static boolean isColumnRangeClear(byte[][] bits, int startCol, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, bits.length);
        for (int i = start; i < end; i++) {
            if (i < bits.length && startCol < bits[0].length && bits[i][startCol] == 1) {
                return false;
            }
        }
        return true;
    }

    static boolean isMaskPatternSet(int maskPattern, int j, int i) {
        boolean condition;
        // The arguments arrive as j then i; mask 1 depends only on i and mask 2 only on j. For
        // mask 4 with i 3 and j 4, 3/2 + 4/3 = 2 is even, so the cell is selected.
        switch (maskPattern) {
            case 0:
                condition = ((i + j) & 1) == 0;
                break;
            case 1:
                condition = ((i & 1) == 0);
                break;
            case 2:
                condition = (j % 3 == 0);
                break;
            case 3:
                condition = ((i + j) % 3 == 0);
                break;
            case 4:
                condition = (((i / 2 + j / 3) & 1) == 0);
                break;
            case 5: {
                int product = i * j;
                // Holds only when the product is divisible by both 3 and 2, that is by 6.
                condition = (product % 3 + (product & 1) == 0);
                break;
            }
            case 6: {
                int product = i * j;
                condition = (((product & 1) + product % 3) & 1) == 0;
                break;
            }
            case 7: {
                int sum = (i + j) & 1;
                int product = i * j % 3;
                condition = (((sum + product) & 1) == 0);
                break;
            }
            default:
                // Only masks 0 to 7 exist; any other number throws.
                throw new IllegalArgumentException(StringTable.Lookup.get(20494) + maskPattern);
        }
        return condition;
    }

    private static int countRunPenalty(ByteMatrix matrix, boolean isHorizontal) {
        int numSameBitCells = 0;
        int outerLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] bits = matrix.getCells();
        for (int i = 0; i < outerLimit; i++) {
            // The -1 start value matches no 0 or 1 cell, so the first cell opens a new run.
            byte prevBit = -1;
            int runLength = 0;
            for (int j = 0; j < innerLimit; j++) {
                byte bit = isHorizontal ? bits[i][j] : bits[j][i];
                if (bit == prevBit) {
                    runLength++;
                } else {
                    // A run of length n of at least 5 adds n - 2: five equal cells add 3, seven
                    // add 5.
                    if (runLength >= 5) {
                        numSameBitCells += (runLength - 2);
                    }
                    prevBit = bit;
                    runLength = 1;
                }
            }
            // The run still open at the line's end is scored here, since no change of value closed
            // it.
            if (runLength >= 5) {
                numSameBitCells += (runLength - 2);
            }
        }
        return numSameBitCells;
    }

    static int calculateBlockPenalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] bits = matrix.getCells();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Each 2x2 window whose four cells are equal counts once, and overlapping windows count
        // separately, so a uniform 3x3 area gives 4 windows and a penalty of 12.
        for (int i = 0; i < height - 1; i++) {
            byte[] rowA = bits[i];
            for (int j = 0; j < width - 1; j++) {
                byte bit = rowA[j];
                if (bit == rowA[j + 1]) {
                    byte[] rowB = bits[i + 1];
                    if (bit == rowB[j]) {
                        if (bit == rowB[j + 1]) {
                            penalty++;
                        }
                    }
                }
            }
        }
        return 3 * penalty;
    }

    static int calculateFinderPatternPenalty(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] bits = matrix.getCells();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                byte[] rowArray = bits[i];
                if (j + 6 < width) {
                    if (rowArray[j] == 1
                            && rowArray[j + 1] == 0 && rowArray[j + 2] == 1 && rowArray[j + 3] == 1 &&
                            rowArray[j + 4] == 1
                            && rowArray[j + 5] == 0 && rowArray[j + 6] == 1) {
                        // The pattern counts at most once per start cell and direction, even when
                        // both sides are clear.
                        if (isRangeClear(rowArray, j - 4, j) || isRangeClear(rowArray, j + 7, j + 11)) {
                            penalty++;
                        }
                    }
                }

                if (i + 6 < height) {
                    if (bits[i][j] == 1
                            && bits[i + 1][j] == 0 &&
                            bits[i + 2][j] == 1 && bits[i + 3][j] == 1 && bits[i + 4][j] == 1 && bits[i + 5][j] ==
                            0
                            && bits[i + 6][j] == 1) {
                        if (isColumnRangeClear(bits, j, i - 4, i) || isColumnRangeClear(bits, j, i + 7, i + 11)) {
                            penalty++;
                        }
                    }
                }
            }
        }
        return penalty * 40;
    }

    static int calculateBalancePenalty(ByteMatrix matrix) {
        int darkCount = 0;
        byte[][] bits = matrix.getCells();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int i = 0; i < height; i++) {
            byte[] rowArray = bits[i];
            for (int j = 0; j < width; j++) {
                if (rowArray[j] == 1) {
                    darkCount++;
                }
            }
        }
        int numTotalCells = matrix.getHeight() * matrix.getWidth();
        // Integer arithmetic gives the dark share's distance from half in whole 5% steps, times
        // 10: a 21x21 matrix (441 cells) with 260 dark gives |520 - 441| = 79, 790 / 441 = 1, so
        // 10.
        return Math.abs(darkCount * 2 - numTotalCells) * 10 / numTotalCells * 10;
    }
}
