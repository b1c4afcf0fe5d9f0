/*
 * Overrides the per-block codeword queries for the largest table entry, whose split cannot be
 * expressed by the single ecCodewords and blockCount fields.
 */
package com.huawei.hms.scankit.barcode;

/**
 * The 144x144 Data Matrix symbol: its 1558 data codewords are interleaved over ten blocks, the
 * first eight of 156 codewords and the last two of 155.
 */
final class DataMatrixSymbolInfo144 extends DataMatrixSymbolInfo {
    DataMatrixSymbolInfo144() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public int getTotalCodewords() {
        return 10;
    }

    @Override
    public int getEcCodewords(int index) {
        return (index <= 8) ? 156 : 155;
    }
}
