package com.huawei.hms.scankit.barcode;

/**
 * Immutable grid coordinate; equality and hash use x and y only.
 */
public final class GridPoint {
    private int x;
    private int y;

    public GridPoint(int x, int y) {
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
        if (!(o instanceof GridPoint)) {
            return false;
        }
        GridPoint other = (GridPoint) o;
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
