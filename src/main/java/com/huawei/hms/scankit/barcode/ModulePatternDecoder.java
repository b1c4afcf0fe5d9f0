/*
 * getDecodedValue first resamples the eight measured widths onto 17 equal slots and packs the
 * result into a bit pattern. If PDF417Common rejects that pattern, it falls back to a
 * nearest-neighbour search over RATIOS_TABLE, which is built once from PDF417Common.SYMBOL_TABLE.
 * The input must hold eight widths with a bar first. Apart from the table, the class keeps no
 * state.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.pdf417.PDF417Common;

import unnamed.MathUtils;

/**
 * Turns the eight bar and space widths of a PDF417 codeword into its 17-module bit pattern:
 * resampled onto 17 modules when that gives a valid pattern, else the valid pattern whose width
 * ratios are closest.
 */
final class ModulePatternDecoder {
    private static final int BARS = 8;
    private static final int MODULES = 17;
    private static final float[][] RATIOS_TABLE = new float[PDF417Common.SYMBOL_TABLE.length][BARS];

    static {
        // Each symbol is read from its least significant bit, one run of equal bits per step, so
        // run j lands at index 7 - j; a run of 3 modules is stored as 3/17, about 0.176.
        for (int i = 0; i < PDF417Common.SYMBOL_TABLE.length; i++) {
            int symbol = PDF417Common.SYMBOL_TABLE[i];
            int bit = symbol & 1;
            for (int j = 0; j < BARS; j++) {
                float size = 0.0f;
                while ((symbol & 1) == bit) {
                    size += 1.0f;
                    symbol >>= 1;
                }
                bit = symbol & 1;
                RATIOS_TABLE[i][BARS - j - 1] = size / MODULES;
            }
        }
    }

    private ModulePatternDecoder() {
    }

    static int getDecodedValue(int[] moduleBitCount) {
        int decodedValue = getBitValue(sampleBitCounts(moduleBitCount));
        if (PDF417Common.getCodeword(decodedValue) != -1) {
            return decodedValue;
        }
        return getClosestDecodedValue(moduleBitCount);
    }

    private static int[] sampleBitCounts(int[] moduleBitCount) {
        float bitCountSum = MathUtils.sum(moduleBitCount);
        int[] result = new int[BARS];
        int bitCountIndex = 0;
        int sumPreviousBits = 0;
        for (int i = 0; i < MODULES; i++) {
            // Samples sit at slot centres: for widths summing to 34, sampleIndex is 1, 3, 5 and so
            // on up to 33, and each sample counts toward the run it falls in.
            float sampleIndex = bitCountSum / (2 * MODULES) + (i * bitCountSum) / MODULES;
            if (sumPreviousBits + moduleBitCount[bitCountIndex] <= sampleIndex) {
                sumPreviousBits += moduleBitCount[bitCountIndex];
                bitCountIndex++;
            }
            result[bitCountIndex]++;
        }
        return result;
    }

    private static int getBitValue(int[] moduleBitCount) {
        long result = 0;
        for (int i = 0; i < moduleBitCount.length; i++) {
            for (int bit = 0; bit < moduleBitCount[i]; bit++) {
                // Even indices are bars and give 1 bits, most significant bit first; counts
                // starting {2, 1, ...} start the value with 110.
                result = (result << 1) | (i % 2 == 0 ? 1 : 0);
            }
        }
        return (int) result;
    }

    private static int getClosestDecodedValue(int[] moduleBitCount) {
        int bitCountSum = MathUtils.sum(moduleBitCount);
        float[] ratios = new float[BARS];
        // A sum of 0 or 1 leaves every ratio at 0.
        if (bitCountSum > 1) {
            for (int i = 0; i < ratios.length; i++) {
                ratios[i] = moduleBitCount[i] / (float) bitCountSum;
            }
        }
        float bestMatchError = Float.MAX_VALUE;
        int bestMatch = -1;
        for (int j = 0; j < RATIOS_TABLE.length; j++) {
            float error = 0.0f;
            for (int k = 0; k < BARS; k++) {
                float diff = RATIOS_TABLE[j][k] - ratios[k];
                error += diff * diff;
                // Once the partial sum reaches the best error, this entry cannot win, so its
                // remaining widths are skipped.
                if (error >= bestMatchError) {
                    break;
                }
            }
            if (error < bestMatchError) {
                bestMatchError = error;
                // The symbol itself is kept, not its index. Ties keep the earlier entry, and -1 is
                // returned only if the table is empty.
                bestMatch = PDF417Common.SYMBOL_TABLE[j];
            }
        }
        return bestMatch;
    }
}
