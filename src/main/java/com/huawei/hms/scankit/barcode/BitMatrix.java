/*
 * Stores the matrix in a single int array. Each row takes rowSize ints, and the bit for column x
 * is bit x & 31 of word x / 32 in that row. All accessors use this arithmetic, without bounds
 * checks against width or height. Two helpers copy bit by bit to and from ZXing's matrix type so
 * that code from either side can share results.
 */
package com.huawei.hms.scankit.barcode;

/**
 * A two-dimensional array of bits, packed 32 to an int, row after row; x is the column and y the
 * row. A set bit is a black module or pixel.
 */
public final class BitMatrix {
    private final int width;
    private final int height;
    private final int rowSize;
    private final int[] bits;

    public BitMatrix(int dimension) {
        this(dimension, dimension);
    }

    public BitMatrix(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;
        // Rows are rounded up to whole ints. For example, a width of 33 gives a rowSize of 2, and
        // the 31 bits after column 32 stay as unused padding.
        this.rowSize = (width + 31) / 32;
        this.bits = new int[rowSize * height];
    }

    /**
     * The array is kept as given, not copied, so later changes made through either reference are
     * seen by both. Nothing checks rowSize or bits.length against width and height.
     */
    public BitMatrix(int width, int height, int rowSize, int[] bits) {
        this.width = width;
        this.height = height;
        this.rowSize = rowSize;
        this.bits = bits;
    }

    public boolean get(int x, int y) {
        // Worked example with width 40 and rowSize 2: (x=40, y=2) reads word 2*2+40/32 = 5, bit 40
        // & 31 = 8.
        int offset = y * rowSize + (x / 32);
        return ((bits[offset] >>> (x & 0x1f)) & 1) != 0;
    }

    public void set(int x, int y) {
        bits[y * rowSize + (x / 32)] |= 1 << (x & 0x1f);
    }

    public void unset(int x, int y) {
        bits[y * rowSize + (x / 32)] &= ~(1 << (x & 0x1f));
    }

    public void flip(int x, int y) {
        bits[y * rowSize + (x / 32)] ^= 1 << (x & 0x1f);
    }

    public void clear() {
        java.util.Arrays.fill(bits, 0);
    }

    /**
     * Sets every bit of the region at (left, top) of the given size.
     */
    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        if (top < 0 || left < 0 || regionHeight < 1 || regionWidth < 1) {
            throw new IllegalArgumentException();
        }
        // Both edges are exclusive. Checking after the sums means a region that ends exactly at
        // width or height is allowed.
        int right = left + regionWidth;
        int bottom = top + regionHeight;
        if (bottom > height || right > width) {
            throw new IllegalArgumentException();
        }
        for (int y = top; y < bottom; y++) {
            int offset = y * rowSize;
            for (int x = left; x < right; x++) {
                bits[offset + (x / 32)] |= 1 << (x & 0x1f);
            }
        }
    }

    /**
     * Returns row y as a BitRow, reusing the given one when it is wide enough.
     */
    public BitRow getRow(int y, BitRow row) {
        // A reused row is cleared. BitRow.clear also drops that row's saved original copy, so any
        // transform state left from earlier use is lost.
        if (row == null || row.getSize() < width) {
            row = new BitRow(width);
        } else {
            row.clear();
        }
        for (int x = 0; x < width; x++) {
            if (get(x, y)) {
                row.set(x);
            }
        }
        return row;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRowSize() {
        return rowSize;
    }

    /**
     * The same bits as ZXing's matrix type, for the detectors that hand on to ZXing.
     */
    public com.google.zxing.common.BitMatrix toZxing() {
        // The copy goes bit by bit through public get and set, so it does not depend on how ZXing
        // packs its bits internally.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.common.BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (get(x, y)) {
                    matrix.set(x, y);
                }
            }
        }
        return matrix;
    }

    public static BitMatrix fromZxing(com.google.zxing.common.BitMatrix matrix) {
        BitMatrix result = new BitMatrix(matrix.getWidth(), matrix.getHeight());
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    result.set(x, y);
                }
            }
        }
        return result;
    }

}
