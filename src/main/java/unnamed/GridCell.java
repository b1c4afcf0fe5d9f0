/*
 * A rectangle given by left, right, top and bottom coordinates, plus a cell index that stays -1
 * until set or computed. computeCellIndex derives the index from bottom and top. isCellValidFor
 * accepts an index only when it is not -1 and top equals index % 3 * 3.
 */
package unnamed;

final class GridCell
{
    private final int top;
    private final int left;
    private final int bottom;
    private final int right;
    private int cellIndex;
    
    GridCell(final int left, final int right, final int top, final int bottom) {
        this.cellIndex = -1;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
    
    int getTop() {
        return this.top;
    }
    
    int getRight() {
        return this.right;
    }
    
    int getCellIndex() {
        return this.cellIndex;
    }
    
    int getLeft() {
        return this.left;
    }
    
    int getBottom() {
        return this.bottom;
    }
    
    int getWidth() {
        return this.right - this.left;
    }
    
    boolean isCurrentCellValid() {
        return this.isCellValidFor(this.cellIndex);
    }
    
    boolean isCellValidFor(final int index) {
        // Index 7 needs top 3, because 7 % 3 * 3 = 3.
        return index != -1 && this.top == index % 3 * 3;
    }
    
    void setCellIndex(final int cellIndex) {
        this.cellIndex = cellIndex;
    }
    
    void computeCellIndex() {
        // Uses integer division: bottom 65 and top 7 give 65/30*3 + 7/3 = 6 + 2 = 8.
        this.cellIndex = this.bottom / 30 * 3 + this.top / 3;
    }
    
    @Override
    public String toString() {
        // Shows only the cell index and bottom.
        return this.cellIndex + StringDecoder.Table.decode(12910) + this.bottom;
    }
}
