/*
 * Maps absolute image rows to slots of one array that spans the bounding box's rows, minY to maxY
 * inclusive. setCodeword fills slots, and getCodewordNearby copes with rows that were left empty.
 */
package com.huawei.hms.scankit.barcode;

/**
 * One column of a PDF417 symbol: the codeword found on each image row of the bounding box.
 */
class PatternRow {
    private static final int MAX_NEARBY_DISTANCE = 5;

    private final BoundingBox boundingBox;
    private final Codeword[] codewords;

    PatternRow(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
        // With minY 10 and maxY 19 there are 10 slots, and row 15 uses slot 5.
        this.codewords = new Codeword[boundingBox.getMaxY() - boundingBox.getMinY() + 1];
    }

    /**
     * The codeword on the image row, else the closest one within 4 rows above or below.
     */
    final Codeword getCodewordNearby(int imageRow) {
        Codeword codeword = getCodeword(imageRow);
        if (codeword != null) {
            return codeword;
        }
        // At each distance from 1 to 4, the row above is tried before the row below, so the upper
        // of two equally near codewords wins.
        for (int i = 1; i < MAX_NEARBY_DISTANCE; i++) {
            int nearRow = imageRowToCodewordIndex(imageRow) - i;
            if (nearRow >= 0 && codewords[nearRow] != null) {
                return codewords[nearRow];
            }
            nearRow = imageRowToCodewordIndex(imageRow) + i;
            if (nearRow < codewords.length && codewords[nearRow] != null) {
                return codewords[nearRow];
            }
        }
        return null;
    }

    final int imageRowToCodewordIndex(int imageRow) {
        return imageRow - boundingBox.getMinY();
    }

    final void setCodeword(int imageRow, Codeword codeword) {
        codewords[imageRowToCodewordIndex(imageRow)] = codeword;
    }

    /**
     * Rows outside the box are not clamped and throw ArrayIndexOutOfBoundsException.
     */
    final Codeword getCodeword(int imageRow) {
        return codewords[imageRowToCodewordIndex(imageRow)];
    }

    final BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /**
     * This and getPositions both hand out the internal array, so writes through it change this
     * row.
     */
    final Codeword[] getCodewords() {
        return codewords;
    }

    final Codeword[] getPositions() {
        return codewords;
    }
}
