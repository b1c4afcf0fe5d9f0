/*
 * The immutable result of AztecEncoder.encode, which gives out the module grid by reference.
 */
package com.huawei.hms.scankit.barcode;

/**
 * An encoded Aztec symbol: its modules, one per bit, without quiet zone.
 */
final class AztecCode {
    private final BitMatrix matrix;

    AztecCode(BitMatrix matrix) {
        this.matrix = matrix;
    }

    BitMatrix getMatrix() {
        return matrix;
    }
}
