/*
 * An abstract greyscale image with a fixed width and height. Subclasses supply rows and the full
 * pixel array, and crop copies a rectangle out of getMatrix into a new private PlainSource. crop
 * and PlainSource both take the matrix as width*height bytes, row after row.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A greyscale image, one byte of luminance per pixel, read row by row or whole.
 */
public abstract class LuminanceSource {
    private final int width;
    private final int height;

    protected LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns row y, in the given array when it is large enough.
     */
    public abstract byte[] getRow(int y, byte[] row);

    /**
     * Returns the whole image, row after row.
     */
    public abstract byte[] getMatrix();

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Returns the part of this image at (left, top) of the given size.
     */
    public LuminanceSource crop(int left, int top, int cropWidth, int cropHeight) {
        byte[] pixels = getMatrix();
        byte[] cropped = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            // Row y of the crop starts at (top+y)*width+left in the source, e.g. width 10, left 2
            // and top 1 give offsets 12, 22, 32 and so on.
            System.arraycopy(pixels, (top + y) * width + left, cropped, y * cropWidth, cropWidth);
        }
        return new PlainSource(cropped, cropWidth, cropHeight);
    }

    private static final class PlainSource extends LuminanceSource {
        private final byte[] pixels;

        PlainSource(byte[] pixels, int width, int height) {
            super(width, height);
            this.pixels = pixels;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            int w = getWidth();
            // The caller's buffer is reused only when it holds at least one row; otherwise a new
            // array is returned, so callers must use the return value.
            if (row == null || row.length < w) {
                row = new byte[w];
            }
            System.arraycopy(pixels, y * w, row, 0, w);
            return row;
        }

        @Override
        public byte[] getMatrix() {
            // Returns the backing array itself, not a copy.
            return pixels;
        }
    }
}
