/*
 * Holds a grid of bytes, stored by row as cells[y][x] with height rows of width entries. Reads and
 * writes go through accessors that check the bounds. setBit stores only 0 or 1, while set stores
 * any int cut down to a byte. toString renders three kinds of cell: 0, 1 and any other value.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.util.ArrayUtils;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ByteMatrix {
    private final byte[][] cells;
    private final int height;
    private final int width;

    public byte get(int x, int y) {
        // Both indices are checked against the actual arrays, with y first, so x is tested against
        // row y. A coordinate out of range throws instead of wrapping.
        if (!ArrayUtils.isValidIndex(this.cells, y) || !ArrayUtils.isValidIndex(this.cells[y], x)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return this.cells[y][x];
    }

    /**
     * Returns the backing array itself, so writes made through it skip the bounds checks in set
     * and setBit.
     */
    public byte[][] getCells() {
        return this.cells;
    }

    public ByteMatrix(int width, int height) {
        // The dimensions are passed in the order (height, width), which gives height rows of width
        // bytes, all starting at zero.
        this.cells = (byte[][]) Array.newInstance(byte.class, height, width);
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void set(int x, int y, int value) {
        if (!ArrayUtils.isValidIndex(this.cells, y) || !ArrayUtils.isValidIndex(this.cells[y], x)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Only the low 8 bits of value are kept, so 257 is stored as 1 and 255 as -1.
        this.cells[y][x] = (byte) value;
    }

    public void fill(byte value) {
        for (byte[] row : this.cells) {
            Arrays.fill(row, value);
        }
    }

    @Override // java.lang.Object
    public String toString() {
        // The capacity is only a sizing hint, allowing two characters per cell plus a little
        // extra.
        StringBuilder sb = new StringBuilder((this.width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            byte[] row = this.cells[y];
            for (int x = 0; x < this.width; x++) {
                byte value = row[x];
                // A cell equal to 0, a cell equal to 1 and a cell with any other value each append
                // their own looked-up text.
                if (value == 0) {
                    sb.append(StringDecoder.StringLookup.get(11862));
                } else if (value != 1) {
                    sb.append(StringDecoder.StringLookup.get(11860));
                } else {
                    sb.append(StringDecoder.StringLookup.get(11861));
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    public void setBit(int x, int y, boolean value) {
        if (!ArrayUtils.isValidIndex(this.cells, y) || !ArrayUtils.isValidIndex(this.cells[y], x)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        this.cells[y][x] = (byte) (!value ? 0 : 1);
    }
}
