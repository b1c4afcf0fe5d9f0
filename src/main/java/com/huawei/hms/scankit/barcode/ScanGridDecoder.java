/*
 * Holds one decode grid whose slots 0 and dimension+1 are edge rows and slots 1..dimension are
 * interior rows of Codewords, all filled through setRow. decode first lets each edge row adjust
 * itself from the metadata. It then repeats refine: pruneAndCount aligns interior codewords with
 * matching edge indices and counts those still lacking a valid index, and propagate copies indices
 * from valid same-group neighbours. The loop stops once the count reaches zero or stops falling.
 * Codewords are changed in place, and decode returns the same array.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Formatter;

import strings.StringLookup;

final class ScanGridDecoder {

    /**
     * Supplies the dimension, width and height, and is passed to each edge row's adjustRows.
     */
    private final BarcodeMetadata metadata;

    /**
     * Slot 0 holds the left edge row, slot dimension+1 the right one; refine reads every interior
     * slot without a null check, so all of 1..dimension must be set before decode.
     */
    private final PatternRow[] cells;

    private final int dimension;

    private BoundingBox detector;

    void setDetector(BoundingBox detector1) {
        detector = detector1;
    }

    void setRow(int rowNumber, PatternRow patternRow) {
        cells[rowNumber] = patternRow;
    }

    PatternRow getRow(int rowNumber) {
        return cells[rowNumber];
    }

    ScanGridDecoder(BarcodeMetadata barcodeMetadata, BoundingBox box) {
        metadata = barcodeMetadata;
        dimension = barcodeMetadata.getDimension();
        detector = box;
        // Two extra slots for the edge rows: dimension 5 gives 7 slots, interior rows 1..5, edges
        // at 0 and 6.
        cells = new PatternRow[dimension + 2];
    }

    /**
     * A null row is skipped; a row that is not an EdgePatternRow turns the ClassCastException into
     * a ScanException.
     */
    private void bindRow(PatternRow rows) throws ScanException {
        if (rows != null) {
            try {
                ((EdgePatternRow) rows).adjustRows(metadata);
            } catch (ClassCastException cce) {
                throw ScanException.getInstance();
            }
        }
    }

    /**
     * Returns the updated miss counter. A null or already valid codeword leaves it unchanged. An
     * invalid codeword in the group of index takes index and resets the counter to 0; any other
     * invalid codeword adds one. Callers stop a column once the counter reaches 2.
     */
    private static int tally(int index, int neIndex, Codeword patternBarCode) {
        if (patternBarCode == null) {
            return neIndex;
        } else {
            if (!patternBarCode.isIndexValid()) {
                if (patternBarCode.matchesGroup(index)) {
                    patternBarCode.setIndex(index);
                    neIndex = 0;
                } else {
                    neIndex += 1;
                }
            }
            return neIndex;
        }

    }


    /**
     *  对cell赋予相邻同group单元的index值
     */
    private void propagate(int i, int j, Codeword[] block) {
        // Requires i in 1..dimension. When the previous or the next row is absent, the other
        // stands in for it. The first neighbour with a valid index in the same group
        // wins, so slot order is priority: same row at distance 1, same column, diagonals, then
        // distance 2.
        Codeword wCodeword  = block[j];
        Codeword[] nCodewords = (cells[i - 1] != null ? cells[i - 1] : cells[i + 1]).getPositions();
        PatternRow sRow = cells[i + 1];
        Codeword[] sCodewords = sRow != null ? sRow.getPositions() : nCodewords;
        // Slots left unset stay null and are skipped by mergeCell; at j = 0 only slots 1, 2, 3, 6,
        // 7, 9, 12 and 13 can be filled.
        Codeword[] targetCodewords = new Codeword[14];
        targetCodewords[2] = nCodewords[j];
        targetCodewords[3] = sCodewords[j];
        if (j > 0) {
            targetCodewords[0] = block[j - 1];
            targetCodewords[4] = nCodewords[j - 1];
            targetCodewords[5] = sCodewords[j - 1];
        }
        if (j > 1) {
            targetCodewords[8] = block[j - 2];
            targetCodewords[10] = nCodewords[j - 2];
            targetCodewords[11] = sCodewords[j - 2];
        }
        if (j < block.length - 1) {
            targetCodewords[1] = block[j + 1];
            targetCodewords[6] = nCodewords[j + 1];
            targetCodewords[7] = sCodewords[j + 1];
        }
        if (j < block.length - 2) {
            targetCodewords[9] = block[j + 2];
            targetCodewords[12] = nCodewords[j + 2];
            targetCodewords[13] = sCodewords[j + 2];
        }
        for (Codeword bl : targetCodewords) {
            if (mergeCell(wCodeword, bl)) {
                break;
            }
        }
    }

    /**
    * 获取可用的位置，修改自身
    */
    private static boolean mergeCell(Codeword targetCodeword, Codeword otherCodeword) {
        // Only the other codeword's validity and group are checked; the target takes the index
        // whatever its current state.
        if (otherCodeword == null) {
            return false;
        }
        if (otherCodeword.isIndexValid() && otherCodeword.getGroup() == targetCodeword.getGroup()) {
            targetCodeword.setIndex(otherCodeword.getIndex());
            return true;
        } else {
            return false;
        }
    }

    int getDimension() {
        return dimension;
    }

    /**
     * 推定未确定的index，返回仍未确定的数量
     */
    private int refine() {
        // The returned count is taken before this pass's propagation, so decode compares counts
        // from the start of successive passes.
        int flags = pruneAndCount();
        if (flags == 0) {
            return 0;
        }
        for (int i = 1; i < dimension + 1; i++) {
            PatternRow row = cells[i];
            Codeword[] block = row.getPositions();
            for (int j = 0; j < block.length; j++) {
                // Rows are visited top to bottom and left to right, and mergeCell reads neighbour
                // validity live, so a codeword fixed earlier in a pass can seed later ones in the
                // same pass.
                if (block[j] == null || block[j].isIndexValid()) {
                    continue;
                }
                propagate(i, j, block);
            }
        }
        return flags;
    }

    private int pruneAndCount() {
        int flag1=0;
        removeConsistent();
        flag1+=countLeftEdge();
        flag1+=countRightEdge();
        return flag1;
    }

    /**
    * 修复首尾共线的edge
    */
    private void removeConsistent() {
         // Positions where both edge rows hold codewords with equal indices force that index onto
         // every interior codeword at the position; any that still report an invalid index are
         // removed by nulling their slot. Mismatched or missing edge codewords leave the position
         // untouched.
         PatternRow first = cells[0];
         PatternRow last = cells[dimension + 1];
        if (first == null || last == null) {
            return;
        }
        Codeword[] blocks0 = first.getPositions();
        Codeword[] blocksN = last.getPositions();
        for (int j = 0; j < blocks0.length; j++) {
            if (blocks0[j] == null || blocksN[j] == null) {
                continue;
            } else if (blocks0[j].getIndex() != blocksN[j].getIndex()) {
                continue;
            }
            for (int i = 1; i <= dimension; i++) {
                Codeword[] block = cells[i].getPositions();
                Codeword item = block[j];
                if (item == null) {
                    continue;
                }
                item.setIndex(blocks0[j].getIndex());
                // set后仍无效则置null
                if (!item.isIndexValid()) {
                    item = null;
                    cells[i].getPositions()[j] = item;
                }
            }
        }
    }

    /**
     * For each left-edge codeword, walks interior rows from the top, tallying against its index
     * and counting codewords still invalid afterwards, until two misses stop the column; returns 0
     * without a left edge.
     */
    private int countLeftEdge() {
        PatternRow first = cells[0];
        if (first == null) {
            return  0;
        }
        int count = 0;
        Codeword[] block = first.getPositions();
        for (int j = 0; j < block.length; j++) {
            if (block[j] == null) {
                continue;
            }
            int index = block[j].getIndex();
            int neIndex = 0;
            for (int i = 1; i < dimension + 1; i++) {
                if (neIndex >= 2) {
                    break;
                }
                Codeword item = cells[i].getPositions()[j];
                if (item == null) {
                    continue;
                }
                neIndex = tally(index, neIndex, item);
                if (!item.isIndexValid()) {
                    count += 1;
                }
            }
        }
        return  count;
    }

    /**
     * Mirror of countLeftEdge, starting at slot dimension+1 itself and walking down to slot 1.
     */
    private int countRightEdge() {
        PatternRow last = cells[dimension + 1];
        if (last == null) {
            return 0;
        }
        int count = 0;
        Codeword[] block = last.getPositions();
        for (int j = 0; j < block.length; j++) {
            if (block[j] == null) {
                continue;
            }
            int index = block[j].getIndex();
            int neIndex = 0;
            for (int i = dimension + 1; i > 0; i--) {
                if (neIndex >= 2) {
                    break;
                }
                Codeword item = cells[i].getPositions()[j];
                if (item == null) {
                    continue;
                }
                neIndex = tally(index, neIndex, item);
                if (!item.isIndexValid()) {
                    count += 1;
                }
            }
        }
        return count;
    }

    int getWidth() {
        return metadata.getWidth();
    }

    int getHeight() {
        return metadata.getHeight();
    }

    BoundingBox getDetector() {
        return detector;
    }

    PatternRow[] decode() throws ScanException {
        bindRow(cells[0]);
        bindRow(cells[dimension + 1]);
        // 928 is only the starting ceiling. Example: counts 6, 3, 3 run three passes and stop
        // because 3 is not below 3; counts 6, 0 stop after the second.
        int resultFlag = 928;
        int flag;
        while ((flag = refine()) > 0 && flag < resultFlag) {
            resultFlag = flag;
        }
        return cells;
    }

    @Override
    public String toString() {
        // Takes the number of positions from the left edge row, falling back to the right one, and
        // prints one line per position with one cell per slot; null slots and null codewords use
        // the placeholder format.
        PatternRow row = cells[0];
        if (row == null) {
            row = cells[dimension + 1];
        }
        try (Formatter formatter = new Formatter()) {
            for (int i = 0; i < row.getPositions().length; i++) {
                formatter.format(StringLookup.get(22592), i);
                for (int j = 0; j < dimension + 2; j++) {
                    PatternRow column = cells[j];
                    if (column == null) {
                        formatter.format(StringLookup.get(22593));
                        continue;
                    }
                    Codeword pattern = column.getPositions()[i];
                    if (pattern == null) {
                        formatter.format(StringLookup.get(22593));
                        continue;
                    }
                    formatter.format(StringLookup.get(22594), pattern.getIndex(), pattern.getCode());
                }
                formatter.format(StringLookup.get(22595));
            }
            return formatter.toString();
        }
    }
}
