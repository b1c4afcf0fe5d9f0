/*
 * Cleans up the codewords of one indicator column held by the PatternRow base. getBarcodeMetadata
 * reads the row count, column count and error correction level from the indicator values, then
 * nulls the codewords that disagree. adjustRows and getRowHeights use that layout to discard
 * codewords whose row numbers are out of place and to count how many image rows each symbol row
 * spans. isLeft picks the side of the bounding box and shifts the row-number phase by two for the
 * right column.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/**
 * The left or right row indicator column of a PDF417 symbol. Its codewords give each row's number
 * and, spread over three rows, the symbol's row count, column count and error correction level.
 */
final class EdgePatternRow extends PatternRow {
    /**
     * The upper plus lower row count that getBarcodeMetadata accepts must lie from MIN_ROWS to
     * MAX_ROWS inclusive.
     */
    private static final int MIN_ROWS = 3;
    private static final int MAX_ROWS = 90;

    /**
     * Also decides which bounding-box corners top and bottom return.
     */
    private final boolean isLeft;

    EdgePatternRow(BoundingBox boundingBox, boolean isLeft) {
        super(boundingBox);
        this.isLeft = isLeft;
    }

    boolean isLeft() {
        return isLeft;
    }

    /**
     * Row indexes must be computed before removeIncorrectCodewords and the run checks read them.
     */
    private void setRowNumbers() {
        for (Codeword codeword : getCodewords()) {
            if (codeword != null) {
                codeword.computeIndex();
            }
        }
    }

    /**
     * Drops the codewords that disagree with the layout or whose row numbers do not follow on.
     */
    void adjustRows(BarcodeMetadata metadata) {
        // Entries set to null here are removed from the array that getCodewords returned.
        Codeword[] codewords = getCodewords();
        setRowNumbers();
        removeIncorrectCodewords(codewords, metadata);
        // Only the slots between the image rows of the top and bottom corners are scanned; the
        // bottom slot itself is excluded.
        int firstRow = imageRowToCodewordIndex((int) top().getY());
        int lastRow = imageRowToCodewordIndex((int) bottom().getY());
        // barcodeRow is the last accepted row number and starts at -1, so a first codeword in row
        // 0 counts as the next row. maxRowHeight is the longest completed run of slots sharing one
        // row number.
        int barcodeRow = -1;
        int maxRowHeight = 1;
        int currentRowHeight = 0;
        for (int codewordsRow = firstRow; codewordsRow < lastRow; codewordsRow++) {
            Codeword codeword = codewords[codewordsRow];
            if (codeword == null) {
                continue;
            }
            // With barcodeRow 4, a codeword of row 4 extends the run, row 5 starts a new run, row
            // 3 is dropped, and row 7 is a jump of 3 handled in the last branch.
            int rowDifference = codeword.getIndex() - barcodeRow;
            if (rowDifference == 0) {
                currentRowHeight++;
            } else if (rowDifference == 1) {
                maxRowHeight = Math.max(maxRowHeight, currentRowHeight);
                currentRowHeight = 1;
                barcodeRow = codeword.getIndex();
            } else if (rowDifference < 0 || codeword.getIndex() >= metadata.getRowCount()
                    || rowDifference > codewordsRow) {
                codewords[codewordsRow] = null;
            } else {
                // A jump needs empty slots before it: rowDifference of them, scaled by
                // maxRowHeight - 2 once runs exceed two slots. With maxRowHeight 5 and a jump of
                // 2, six slots are checked. A non-null codeword among them, or fewer slots than
                // that, drops this codeword.
                int checkedRows = maxRowHeight > 2 ? (maxRowHeight - 2) * rowDifference : rowDifference;
                boolean closePreviousFound = checkedRows >= codewordsRow;
                for (int i = 1; i <= checkedRows && !closePreviousFound; i++) {
                    closePreviousFound = codewords[codewordsRow - i] != null;
                }
                if (closePreviousFound) {
                    codewords[codewordsRow] = null;
                } else {
                    // An accepted jump restarts the run count at this row.
                    barcodeRow = codeword.getIndex();
                    currentRowHeight = 1;
                }
            }
        }
    }

    /**
     * How many image rows each symbol row spans, or null when the layout cannot be read.
     */
    int[] getRowHeights() {
        // Reading the metadata also nulls the codewords that disagree with it, before any are
        // counted.
        BarcodeMetadata metadata = getBarcodeMetadata();
        if (metadata == null) {
            return null;
        }
        Codeword[] codewords = getCodewords();
        int firstRow = imageRowToCodewordIndex((int) top().getY());
        int lastRow = imageRowToCodewordIndex((int) bottom().getY());
        for (int codewordsRow = firstRow; codewordsRow < lastRow; codewordsRow++) {
            Codeword codeword = codewords[codewordsRow];
            if (codeword != null) {
                // Indexes are recomputed, and codewords at or past the last row are removed before
                // counting.
                codeword.computeIndex();
                if (codeword.getIndex() >= metadata.getRowCount()) {
                    codewords[codewordsRow] = null;
                }
            }
        }
        // One counter per symbol row, filled from every slot in the array rather than just the
        // top-to-bottom range; codewords with indexes 0, 0 and 1 give counts 2 and 1.
        int[] result = new int[metadata.getRowCount()];
        for (Codeword codeword : codewords) {
            if (codeword != null && codeword.getIndex() >= 0 && codeword.getIndex() < result.length) {
                result[codeword.getIndex()]++;
            }
        }
        return result;
    }

    /**
     * The layout most of the indicator codewords agree on, or null.
     */
    BarcodeMetadata getBarcodeMetadata() {
        Codeword[] codewords = getCodewords();
        CodewordCell columnCount = new CodewordCell();
        CodewordCell rowCountUpper = new CodewordCell();
        CodewordCell rowCountLower = new CodewordCell();
        CodewordCell ecLevel = new CodewordCell();
        // Each codeword feeds one of the four cells, chosen by its row phase.
        for (Codeword codeword : codewords) {
            if (codeword == null) {
                continue;
            }
            codeword.computeIndex();
            // Code 65 gives indicator value 5. On the left column that records rowCountUpper 16 at
            // row 0, ecLevel 1 and rowCountLower 2 at row 1, and columnCount 6 at row 2.
            int indicatorValue = codeword.getCode() % 30;
            // The right column's phase is shifted by two, so its row 0 falls in the column-count
            // case.
            int rowNumber = codeword.getIndex() + (isLeft ? 0 : 2);
            switch (rowNumber % 3) {
                case 0:
                    rowCountUpper.setValue(indicatorValue * 3 + 1);
                    break;
                case 1:
                    ecLevel.setValue(indicatorValue / 3);
                    rowCountLower.setValue(indicatorValue % 3);
                    break;
                default:
                    columnCount.setValue(indicatorValue + 1);
                    break;
            }
        }
        // All four cells need a value, the column count must be at least 1, and the summed row
        // count must lie in range; 16 + 2 = 18 passes.
        if (columnCount.getValue().length == 0 || rowCountUpper.getValue().length == 0
                || rowCountLower.getValue().length == 0 || ecLevel.getValue().length == 0
                || columnCount.getValue()[0] < 1
                || rowCountUpper.getValue()[0] + rowCountLower.getValue()[0] < MIN_ROWS
                || rowCountUpper.getValue()[0] + rowCountLower.getValue()[0] > MAX_ROWS) {
            return null;
        }
        BarcodeMetadata metadata = new BarcodeMetadata(columnCount.getValue()[0], rowCountUpper.getValue()[0],
                rowCountLower.getValue()[0], ecLevel.getValue()[0]);
        // Pruning here means later passes see only codewords that agree with the returned layout.
        removeIncorrectCodewords(codewords, metadata);
        return metadata;
    }

    /**
     * Walks the whole array rather than the bounded range, and reads each stored index without
     * recomputing it, so callers compute indexes first.
     */
    private void removeIncorrectCodewords(Codeword[] codewords, BarcodeMetadata metadata) {
        for (int row = 0; row < codewords.length; row++) {
            Codeword codeword = codewords[row];
            if (codeword == null) {
                continue;
            }
            int indicatorValue = codeword.getCode() % 30;
            int rowNumber = codeword.getIndex();
            if (rowNumber > metadata.getRowCount()) {
                codewords[row] = null;
                continue;
            }
            if (!isLeft) {
                rowNumber += 2;
            }
            // Each case re-derives the value that getBarcodeMetadata records for that phase and
            // nulls the codeword when the value differs.
            switch (rowNumber % 3) {
                case 0:
                    if (indicatorValue * 3 + 1 != metadata.getRowCountUpperPart()) {
                        codewords[row] = null;
                    }
                    break;
                case 1:
                    if (indicatorValue / 3 != metadata.getErrorCorrectionLevel()
                            || indicatorValue % 3 != metadata.getRowCountLowerPart()) {
                        codewords[row] = null;
                    }
                    break;
                default:
                    if (indicatorValue + 1 != metadata.getColumnCount()) {
                        codewords[row] = null;
                    }
                    break;
            }
        }
    }

    /**
     * The left column uses the bounding box's left corners and the right column its right corners.
     */
    private ResultPoint top() {
        return isLeft ? getBoundingBox().getTopLeft() : getBoundingBox().getTopRight();
    }

    private ResultPoint bottom() {
        return isLeft ? getBoundingBox().getBottomLeft() : getBoundingBox().getBottomRight();
    }
}
