/*
 * Describes each Data Matrix symbol size by its capacity, data codewords, region cell size and a
 * bitsPerCell code, and derives the module grid from those. lookup walks the static table, filters
 * by shape hint and size bounds, and returns the first entry whose capacity covers the request.
 * The size getters multiply cellWidth or cellHeight by a factor chosen from bitsPerCell, and the
 * symbol sizes add two border modules per factor. DataMatrixWriter sizes its placement and
 * rendering from the entry lookup returns.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Table of symbol sizes. lookup returns the first entry that fits, so VERSIONS must stay in
 * nondecreasing capacity order.
 */
public class DataMatrixSymbolInfo {
 /**
  * Entries are (isRectangular, capacity, dataCodewords, cellWidth, cellHeight, bitsPerCell), with
  * ecCodewords and blockCount appended where they differ from capacity and dataCodewords; the last
  * entry is the DataMatrixSymbolInfo144 subclass.
  */
 static final DataMatrixSymbolInfo[] VERSIONS = {new DataMatrixSymbolInfo(false, 3, 5, 8, 8, 1), new DataMatrixSymbolInfo(false, 5, 7, 10, 10, 1), new DataMatrixSymbolInfo(true, 5, 7, 16, 6, 1), new DataMatrixSymbolInfo(false, 8, 10, 12, 12, 1), new DataMatrixSymbolInfo(true, 10, 11, 14, 6, 2), new DataMatrixSymbolInfo(false, 12, 12, 14, 14, 1), new DataMatrixSymbolInfo(true, 16, 14, 24, 10, 1), new DataMatrixSymbolInfo(false, 18, 14, 16, 16, 1), new DataMatrixSymbolInfo(false, 22, 18, 18, 18, 1), new DataMatrixSymbolInfo(true, 22, 18, 16, 10, 2), new DataMatrixSymbolInfo(false, 30, 20, 20, 20, 1), new DataMatrixSymbolInfo(true, 32, 24, 16, 14, 2), new DataMatrixSymbolInfo(false, 36, 24, 22, 22, 1), new DataMatrixSymbolInfo(false, 44, 28, 24, 24, 1), new DataMatrixSymbolInfo(true, 49, 28, 22, 14, 2), new DataMatrixSymbolInfo(false, 62, 36, 14, 14, 4), new DataMatrixSymbolInfo(false, 86, 42, 16, 16, 4), new DataMatrixSymbolInfo(false, 114, 48, 18, 18, 4), new DataMatrixSymbolInfo(false, 144, 56, 20, 20, 4), new DataMatrixSymbolInfo(false, 174, 68, 22, 22, 4), new DataMatrixSymbolInfo(false, 204, 84, 24, 24, 4, 102, 42), new DataMatrixSymbolInfo(false, 280, 112, 14, 14, 16, 140, 56), new DataMatrixSymbolInfo(false, 368, 144, 16, 16, 16, 92, 36), new DataMatrixSymbolInfo(false, 456, 192, 18, 18, 16, 114, 48), new DataMatrixSymbolInfo(false, 576, 224, 20, 20, 16, 144, 56), new DataMatrixSymbolInfo(false, 696, 272, 22, 22, 16, 174, 68), new DataMatrixSymbolInfo(false, 816, 336, 24, 24, 16, 136, 56), new DataMatrixSymbolInfo(false, 1050, 408, 18, 18, 36, 175, 68), new DataMatrixSymbolInfo(false, 1304, 496, 20, 20, 36, 163, 62), new DataMatrixSymbolInfo144()};
 /**
  * lookup iterates this field, which starts as the same array as VERSIONS.
  */
 private static DataMatrixSymbolInfo[] versions = VERSIONS;
 private final int blockCount;
 /**
  * Chooses both layout factors, so every size getter depends on it.
  */
 private final int bitsPerCell;
 private final int capacity;
 private final int dataCodewords;
 /**
  * DataMatrixWriter reads cellHeight and cellWidth directly as the region height and width.
  */
 public final int cellHeight;
 public final int cellWidth;
 private final int ecCodewords;
 private final boolean isRectangular;

 /**
  * Skips rectangular entries under FORCE_SQUARE and square ones under FORCE_RECTANGLE. minSize and
  * maxSize compare X with symbol height and Y with symbol width. When nothing fits, it throws if
  * fail is set and otherwise returns null.
  */
 public static DataMatrixSymbolInfo lookup(int requiredCapacity, DataMatrixShapeHint shapeHint, Dimension minSize, Dimension maxSize, boolean fail) {
  // Entries are tried in table order and the first one that passes wins, so a square and a
  // rectangular entry of equal capacity resolve to whichever comes first.
  for (DataMatrixSymbolInfo symbolInfo : versions) {
   if ((shapeHint != DataMatrixShapeHint.FORCE_SQUARE || !symbolInfo.isRectangular) && ((shapeHint != DataMatrixShapeHint.FORCE_RECTANGLE || symbolInfo.isRectangular) && ((minSize == null || (symbolInfo.getSymbolHeight() >= minSize.getX() && symbolInfo.getSymbolWidth() >= minSize.getY())) && (maxSize == null || (symbolInfo.getSymbolHeight() <= maxSize.getX() && symbolInfo.getSymbolWidth() <= maxSize.getY()))))) {
    // Capacity is tested only after the shape and size filters pass. requiredCapacity 20 with
    // FORCE_NONE passes over capacities 3 to 18 and returns the square 22 entry, while
    // FORCE_RECTANGLE returns the rectangular 22 entry.
    if (requiredCapacity <= symbolInfo.capacity) {
        return symbolInfo;
        }
    }
  }
  // With FORCE_NONE and no bounds, this is reached only for a request above 1558, the capacity of
  // the last entry.
  if (fail) {
   throw new IllegalArgumentException(StringDecoder.StringLookup.decode(21330) + requiredCapacity);
  }
  return null;
 }

 public final int getDataCodewords() {
  return this.dataCodewords;
 }

 public DataMatrixSymbolInfo(boolean isRectangular, int capacity, int dataCodewords, int cellWidth, int cellHeight, int bitsPerCell) {
  // Sets ecCodewords to capacity and blockCount to dataCodewords, so getTotalCodewords returns 1
  // for these entries.
  this(isRectangular, capacity, dataCodewords, cellWidth, cellHeight, bitsPerCell, capacity, dataCodewords);
 }

 /**
  * Used directly by the table entries that carry their own ecCodewords and blockCount, and by
  * DataMatrixSymbolInfo144.
  */
 DataMatrixSymbolInfo(boolean isRectangular, int capacity, int dataCodewords, int cellWidth, int cellHeight, int bitsPerCell, int ecCodewords, int blockCount) {
  this.isRectangular = isRectangular;
  this.capacity = capacity;
  this.dataCodewords = dataCodewords;
  this.cellWidth = cellWidth;
  this.cellHeight = cellHeight;
  this.bitsPerCell = bitsPerCell;
  this.ecCodewords = ecCodewords;
  this.blockCount = blockCount;
 }

 /**
  * The argument is ignored.
  */
 public final int getBlockCount(int i) {
  return this.blockCount;
 }

 public final int getCapacity() {
  return this.capacity;
 }

 /**
  * Ignores its index in this class; DataMatrixSymbolInfo144 overrides it to depend on the index.
  */
 public int getEcCodewords(int i) {
  return this.ecCodewords;
 }

 /**
  * Only bitsPerCell values of 1, 2, 4, 16 and 36 are accepted; any other value throws.
  */
 private int getHorizontalFactor() {
  // For example, bitsPerCell 2 gives 2, 16 gives 4 and 36 gives 6.
  int i = this.bitsPerCell;
  if (i == 1) {
   return 1;
  }
  if (i == 2 || i == 4) {
   return 2;
  }
  if (i == 16) {
   return 4;
  }
  if (i == 36) {
   return 6;
  }
  throw new IllegalStateException(StringDecoder.StringLookup.decode(21331));
 }

 /**
  * Differs from getHorizontalFactor only for bitsPerCell 2, which maps to 1 here. For (true, 10,
  * 11, 14, 6, 2) the data area is 28 by 6 and the symbol 32 by 8.
  */
 private int getVerticalFactor() {
  int i = this.bitsPerCell;
  if (i == 1 || i == 2) {
   return 1;
  }
  if (i == 4) {
   return 2;
  }
  if (i == 16) {
   return 4;
  }
  if (i == 36) {
   return 6;
  }
  throw new IllegalStateException(StringDecoder.StringLookup.decode(21332));
 }

 /**
  * For (204, 84, 24, 24, 4, 102, 42): 204 / 102 = 2.
  */
 public int getTotalCodewords() {
  // DataMatrixSymbolInfo144 stores -1 in ecCodewords and overrides this method, so that value is
  // never used as a divisor here.
  return this.capacity / this.ecCodewords;
 }

 public final int getDataWidth() {
  // DataMatrixWriter uses this as the number of data rows.
  return getVerticalFactor() * this.cellHeight;
 }

 public final int getDataHeight() {
  // DataMatrixWriter uses this as the number of data columns.
  return getHorizontalFactor() * this.cellWidth;
 }

 /**
  * Width is built from cellHeight and the vertical factor. For bitsPerCell 4 with 24x24 cells:
  * data 48, symbol 48 + 4 = 52. For (3, 5, 8, 8, 1) the symbol is 10x10.
  */
 public final int getSymbolWidth() {
  return getDataWidth() + (getVerticalFactor() * 2);
 }

 public final int getSymbolHeight() {
  return getDataHeight() + (getHorizontalFactor() * 2);
 }

 @Override
 public final String toString() {
  // Sizes print the height-based value first, in the same order that lookup compares against
  // Dimension x and y.
  return (this.isRectangular ? StringDecoder.StringLookup.decode(21333) : StringDecoder.StringLookup.decode(21334)) + StringDecoder.StringLookup.decode(21335) + this.cellWidth + 'x' + this.cellHeight + StringDecoder.StringLookup.decode(21336) + getSymbolHeight() + 'x' + getSymbolWidth() + StringDecoder.StringLookup.decode(21337) + getDataHeight() + 'x' + getDataWidth() + StringDecoder.StringLookup.decode(21338) + this.capacity + '+' + this.dataCodewords;
 }
}
