/*
 * Holds the fixed layout of one PDF417 symbol as plain immutable ints: a column count, upper and
 * lower row counts with their precomputed sum, and an error correction level. The generic getters
 * below return these same fields again.
 */
package com.huawei.hms.scankit.barcode;

/**
 * The layout of a PDF417 symbol read from its row indicators: data columns, rows and error
 * correction level. Dimension, height and width name the same three values.
 */
final class BarcodeMetadata {
    private final int columnCount;
    private final int errorCorrectionLevel;
    private final int rowCountUpperPart;
    private final int rowCountLowerPart;
    private final int rowCount;

    BarcodeMetadata(int columnCount, int rowCountUpperPart, int rowCountLowerPart, int errorCorrectionLevel) {
        this.columnCount = columnCount;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.rowCountUpperPart = rowCountUpperPart;
        this.rowCountLowerPart = rowCountLowerPart;
        // The total is added once here, so two parts of 10 and 8 give getRowCount() and
        // getHeight() a value of 18.
        this.rowCount = rowCountUpperPart + rowCountLowerPart;
    }

    int getColumnCount() {
        return columnCount;
    }

    int getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    int getRowCount() {
        return rowCount;
    }

    int getRowCountUpperPart() {
        return rowCountUpperPart;
    }

    int getRowCountLowerPart() {
        return rowCountLowerPart;
    }

    int getDimension() {
        return columnCount;
    }

    /**
     * Returns the error correction level, the same value that getErrorCorrectionLevel() returns.
     */
    int getWidth() {
        return errorCorrectionLevel;
    }

    int getHeight() {
        return rowCount;
    }
}
