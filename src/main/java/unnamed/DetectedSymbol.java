/*
 * Holds one detected symbol's values in final fields. The BitMatrix is stored and returned as the
 * same object, so a change made through getBits is seen by every holder.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;

/**
 * A located Aztec symbol: its module grid (the symbol only, bull's-eye at the centre), whether it
 * is compact, and its layer and data codeword counts.
 */
public final class DetectedSymbol {
    private final BitMatrix bits;
    private final boolean compact;
    private final int layerCount;
    private final int dataBlockCount;

    /**
     * Nothing is validated: null bits and any counts are stored as given.
     */
    public DetectedSymbol(BitMatrix bits, boolean compact, int layerCount, int dataBlockCount) {
        this.bits = bits;
        this.compact = compact;
        this.layerCount = layerCount;
        this.dataBlockCount = dataBlockCount;
    }

    public BitMatrix getBits() {
        return bits;
    }

    public boolean isCompact() {
        return compact;
    }

    public int getLayerCount() {
        return layerCount;
    }

    public int getDataBlockCount() {
        return dataBlockCount;
    }
}
