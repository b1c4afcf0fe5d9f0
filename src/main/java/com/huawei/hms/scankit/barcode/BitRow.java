/*
 * Stores the bits of one row in an int array, 32 to a word. Bits beyond size in the last word
 * count as padding, and the search methods clamp past them. A second array, original, stores the
 * row as binarized, so the repair passes always start from that state. The order of calls is
 * first, second, prepareThird, third. clear and reverse keep the original copy consistent with the
 * row.
 */
package com.huawei.hms.scankit.barcode;

import java.util.Arrays;

/**
 * One row of bits, packed 32 to an int; a set bit is a black pixel. Besides the plain row
 * operations it keeps a copy of the row as binarized, so that a reader can retry on a repaired
 * form of it: the second transform fills one-pixel white gaps inside bars, the third removes
 * one-pixel black specks.
 */
public final class BitRow {
    private int[] bits;
    private int size;
    private int[] original;

    public BitRow() {
        this.size = 0;
        // An empty row still gets one word, so appendBit can start at index 0 without growing the
        // array first.
        this.bits = new int[1];
    }

    public BitRow(int size) {
        this.size = size;
        this.bits = new int[(size + 31) / 32];
    }

    public int getSize() {
        return size;
    }

    public boolean get(int i) {
        return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
    }

    public void set(int i) {
        bits[i / 32] |= 1 << (i & 0x1F);
    }

    public void unset(int i) {
        bits[i / 32] &= ~(1 << (i & 0x1F));
    }

    public void clear() {
        Arrays.fill(bits, 0);
        original = null;
    }

    public int[] getBits() {
        return bits;
    }

    /**
     * Index of the first set bit at or after from, or the size when there is none.
     */
    public int getNextSet(int from) {
        if (from >= size) {
            return size;
        }
        int bitsOffset = from / 32;
        // The mask -(1 << n) keeps only bits n and above. For example, from=5 gives -32, which
        // clears bits 0 to 4 of the first word.
        int currentBits = bits[bitsOffset] & -(1 << (from & 0x1F));
        while (currentBits == 0) {
            if (++bitsOffset == bits.length) {
                return size;
            }
            currentBits = bits[bitsOffset];
        }
        int result = (bitsOffset * 32) + Integer.numberOfTrailingZeros(currentBits);
        // Set bits past size can only be padding, so the result is clamped to size.
        return Math.min(result, size);
    }

    /**
     * Index of the first unset bit at or after from, or the size when there is none.
     */
    public int getNextUnset(int from) {
        if (from >= size) {
            return size;
        }
        int bitsOffset = from / 32;
        // Inverting the word turns the zero padding past size into set bits. For example, a full
        // 40-bit row finds bit 40 here, and the clamp below turns that into 40, the size.
        int currentBits = ~bits[bitsOffset] & -(1 << (from & 0x1F));
        while (currentBits == 0) {
            if (++bitsOffset == bits.length) {
                return size;
            }
            currentBits = ~bits[bitsOffset];
        }
        int result = (bitsOffset * 32) + Integer.numberOfTrailingZeros(currentBits);
        return Math.min(result, size);
    }

    /**
     * True when every bit in [start, end) equals value. With clampEnd, an end past the row is
     * taken as the row's end; otherwise such a range is false.
     */
    public boolean isRange(int start, int end, boolean value, boolean clampEnd) {
        if (end > size) {
            if (!clampEnd) {
                return false;
            }
            end = size;
        }
        // A negative start, or an end before start, is false. An empty range with start equal to
        // end is true for either value.
        if (start < 0 || end < start) {
            return false;
        }
        for (int i = start; i < end; i++) {
            if (get(i) != value) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors the row, so bit i becomes bit size - 1 - i.
     */
    public void reverse() {
        int[] newBits = new int[bits.length];
        for (int i = 0; i < size; i++) {
            if (get(i)) {
                int j = size - 1 - i;
                newBits[j / 32] |= 1 << (j & 0x1F);
            }
        }
        bits = newBits;
        // The saved original is mirrored too, so that a later restore gives back the reversed row
        // and not the unreversed one.
        if (original != null) {
            int[] newOriginal = new int[original.length];
            for (int i = 0; i < size; i++) {
                if ((original[i / 32] & (1 << (i & 0x1F))) != 0) {
                    int j = size - 1 - i;
                    newOriginal[j / 32] |= 1 << (j & 0x1F);
                }
            }
            original = newOriginal;
        }
    }

    /**
     * First pass: the row as binarized. Keeps a copy to restore before the later passes.
     */
    public void applyFirstTransform() {
        // Must run before the other passes. Without this copy, restoreOriginal does nothing and
        // the later passes work on whatever the bits currently are.
        original = bits.clone();
    }

    /**
     * Second pass: the binarized row with every one-pixel white gap between black pixels filled.
     */
    public void applySecondTransform() {
        restoreOriginal();
        // The first and last pixels are never changed, and rows shorter than 3 are left untouched.
        // Each fill needs its right neighbour to be black, so a fill never creates a new gap to
        // fill.
        for (int i = 1; i < size - 1; i++) {
            if (!get(i) && get(i - 1) && get(i + 1)) {
                set(i);
            }
        }
    }

    /**
     * Before the third pass: back to the row as binarized.
     */
    public void prepareThirdTransform() {
        // applyThirdTransform does not restore by itself, so this call must come first, or the
        // specks would be removed from the row left by the second pass.
        restoreOriginal();
    }

    /**
     * Third pass: one-pixel black specks between white pixels removed.
     */
    public void applyThirdTransform() {
        // As in the second pass, the edge pixels are skipped. Each removal needs a white right
        // neighbour, so removals do not cascade.
        for (int i = 1; i < size - 1; i++) {
            if (get(i) && !get(i - 1) && !get(i + 1)) {
                unset(i);
            }
        }
    }

    private void restoreOriginal() {
        if (original != null) {
            bits = original.clone();
        }
    }

    /**
     * Appends one bit at the end, growing the row.
     */
    public void appendBit(boolean bit) {
        // When the row is full, the array doubles. For example, one word holding 32 bits grows to
        // two words, and the new words start as zero, so a false bit needs no write.
        if (size == bits.length * 32) {
            bits = Arrays.copyOf(bits, bits.length * 2);
        }
        if (bit) {
            set(size);
        }
        size++;
    }

    /**
     * Appends the numBits low bits of value, most significant first.
     */
    public void appendBits(int value, int numBits) {
        // Bits go from most to least significant. For example, value 5 with numBits 3 appends 1,
        // 0, 1, and bits of value above numBits are ignored.
        for (int i = numBits - 1; i >= 0; i--) {
            appendBit(((value >> i) & 1) == 1);
        }
    }
}
