/*
 * Holds one constant table and no behaviour; for example, first digit 1 gives 0x0B, bits 001011,
 * which is L L G L G G.
 */
package com.huawei.hms.scankit.barcode;

/**
 * EAN-13: for each first digit, the parities of the six left-hand digits, one bit each from the
 * second digit (bit 5) to the seventh (bit 0); a set bit selects the G (even) pattern.
 */
final class ParityTable {
    static final int[] parities = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};

    private ParityTable() {
    }
}
