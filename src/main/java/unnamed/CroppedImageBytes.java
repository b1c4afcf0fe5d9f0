/*
 * Exposes a rectangular window of a row-major byte buffer, one byte per pixel, as a PixelSource of
 * the given width and height. The constructor checks that the window's right and bottom edges stay
 * within the buffer and keeps the caller's array itself; an optional horizontal flip rewrites that
 * array in place. getPixels returns the array itself when the window matches the buffer size and
 * otherwise copies the window; getRow copies a single window row.
 */
package unnamed;

public final class CroppedImageBytes extends PixelSource {
    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    public CroppedImageBytes(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean flipHorizontal) {
        super(width, height);
        if (left + width <= dataWidth && top + height <= dataHeight) {
            this.data = data;
            this.dataWidth = dataWidth;
            this.dataHeight = dataHeight;
            this.left = left;
            this.top = top;
            if (flipHorizontal) {
                this.flipHorizontally(width, height);
            }
        } else {
            throw new IllegalArgumentException(StringDecoder.INSTANCE.decode(22636));
        }
    }

    private void flipHorizontally(int width, int height) {
        byte[] data = this.data;
        int offset = this.top * this.dataWidth + this.left;

        for (int y = 0; y < height; ++y) {
            int first = offset;
            int last = offset + width - 1;

            // Swaps from both ends toward the middle of each row, e.g. width 5 swaps column 0 with
            // 4 and 1 with 3, leaving column 2.
            for (int mid = offset + width / 2; first < mid; ++first) {
                byte temp = data[first];
                data[first] = data[last];
                data[last] = temp;
                --last;
            }

            offset += this.dataWidth;
        }

    }

    @Override
    public byte[] getPixels() {
        int width = this.getWidth();
        int height = this.getHeight();
        if (width == this.dataWidth && height == this.dataHeight) {
            return this.data;
        } else {
            byte[] copy = new byte[width * height];
            int offset = this.top * this.dataWidth + this.left;
            int y;
            // Equal widths mean the window rows sit back to back in the source, so one copy of
            // width*height bytes suffices.
            if (width == this.dataWidth) {
                System.arraycopy(this.data, offset, copy, 0, width * height);
            } else {
                for (y = 0; y < height; ++y) {
                    System.arraycopy(this.data, y * this.dataWidth + offset, copy, y * width, width);
                }
            }

            return copy;
        }
    }

    @Override
    public byte[] getRow(int row, byte[] copy) {
        if (row >= 0 && row < this.getHeight()) {
            int width = this.getWidth();
            if (copy == null || copy.length < width) {
                copy = new byte[width];
            }

            // E.g. row 2, top 10, left 5, dataWidth 100 gives offset 1205; a null or too-short
            // copy buffer is replaced, so callers must use the returned array.
            int offset = (row + this.top) * this.dataWidth + this.left;
            System.arraycopy(this.data, offset, copy, 0, width);
            return copy;
        } else {
            throw new IllegalArgumentException(StringDecoder.INSTANCE.decode(22637) + row);
        }
    }
}
