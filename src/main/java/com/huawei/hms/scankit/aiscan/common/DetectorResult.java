/*
 * Immutable pairing of a sampled BitMatrix with the ResultPoints that located it; both are
 * returned by reference, so callers share the same objects.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.barcode.BitMatrix;

/**
 * A detected symbol: its sampled module grid and the points it was found at.
 */
public class DetectorResult {
    private final BitMatrix bits;
    private final ResultPoint[] points;

    public DetectorResult(BitMatrix bits, ResultPoint[] points) {
        this.bits = bits;
        this.points = points;
    }

    public final BitMatrix getBits() {
        return bits;
    }

    public final ResultPoint[] getPoints() {
        return points;
    }
}
