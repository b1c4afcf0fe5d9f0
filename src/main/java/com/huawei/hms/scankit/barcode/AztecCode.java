package com.huawei.hms.scankit.barcode;

/**
 * An encoded Aztec symbol: its modules, one per bit, without quiet zone.
 */
final class AztecCode {
    private final BitMatrix2 matrix;

    AztecCode(BitMatrix2 matrix) {
        this.matrix = matrix;
    }

    BitMatrix2 getMatrix() {
        return matrix;
    }
}
