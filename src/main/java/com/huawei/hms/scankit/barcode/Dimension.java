/*
 * Value type holding two ints that are only set by the constructor, so instances compare and hash
 * by content and can serve as map keys.
 */
package com.huawei.hms.scankit.barcode;

/**
 * A size limit for a Data Matrix symbol: DataMatrixSymbolInfo.lookup compares x with the symbol
 * height and y with its width. Equality and hash use x and y only.
 */
public final class Dimension {
    private int x;
    private int y;

    public Dimension(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof Dimension)) {
            return false;
        }
        Dimension other = (Dimension) o;
        return this.x == other.x && this.y == other.y;
    }

    @Override
    public int hashCode() {
        // Combines both coordinates so that points equal under equals() always hash alike.
        return 32713 * x + y;
    }

    @Override
    public String toString() {
        return x + StringTable.Lookup.get(20477) + y;
    }

}
