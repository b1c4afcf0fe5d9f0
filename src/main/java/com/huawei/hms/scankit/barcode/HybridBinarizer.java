/*
 * Binarizes with local thresholds. The image is cut into square blocks, each block gets a black
 * point, and each pixel is compared with the mean black point of the 5x5 blocks centred near its
 * own. calculateBlackPoints turns the per-block black points into a summed-area table, buildMatrix
 * reads 5x5 window sums from it, and applyThreshold packs the bits. Blocks are 4 or 8 pixels wide
 * depending on ReaderConfig.useSmallBlocks at construction, and images smaller than five blocks in
 * either direction use the parent's global histogram.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.LuminanceSource;
import com.huawei.hms.scankit.aiscan.common.ScanException;

public final class HybridBinarizer extends HistogramBinarizer {

    /**
     * Each instance keeps its own block settings, set by its constructor's configure call.
     */
    private int blockSizeLog2;
    private int blockSize;
    private int minDynamicRange;
    private int blockMask;
    private int minDimension;

    static {
        StringTable.Lookup.load(HybridBinarizer.class, 229);
    }

    {
        // Block settings are derived from blockSizeLog2 here, then again by configure in the
        // constructor.
        int blockSize_default = 1 << blockSizeLog2;
        // Instance initializers run before the constructor body, while blockSizeLog2 is still 0,
        // so these values describe 1-pixel blocks until configure replaces them.
        blockSize = blockSize_default;
        blockMask = blockSize - 1;
        minDimension = 5 * blockSize;
    }

    /**
     * Keeps the 5x5 window inside the grid: with 13 columns, x values 0..2 map to 2 and 10..12 map
     * to 10.
     */
    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Small blocks are 4 pixels with mask 3 and a minimum dimension of 20; otherwise blocks are 8
     * pixels with mask 7 and a minimum of 40.
     */
    private void configure(boolean useSmallBlocks) {
        if (useSmallBlocks) {
            blockSizeLog2 = 2;
            blockSize = 1 << blockSizeLog2;
            blockMask = blockSize - 1;
            minDimension = 5 * blockSize;

        } else {
            blockSizeLog2 = 3;
            blockSize = 1 << blockSizeLog2;
            blockMask = blockSize - 1;
            minDimension = 5 * blockSize;
        }
    }
   
    private BitMatrix cachedMatrix;

    /**
     * Calculates the bit matrix once and returns the cached result on later calls.
     */
    @Override
    public BitMatrix getBlackMatrix() throws ScanException {
       
        // The matrix is computed once per instance. Later calls return the same matrix even if the
        // ReaderConfig flag has changed since.
        if (cachedMatrix != null) {
            return cachedMatrix;
        }
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        if (width >= minDimension && height >= minDimension) {
            byte[] luminances = source.getMatrix();
            // The grid is rounded up so a partial edge block still gets a cell: width 100 with
            // 8-pixel blocks gives 12 plus 1, so 13 columns.
            int subWidth = width >> blockSizeLog2;
            if ((width & blockMask) != 0) {
                subWidth++;
            }
            int subHeight = height >> blockSizeLog2;
            if ((height & blockMask) != 0) {
                subHeight++;
            }
            int[][] blackPointSums = calculateBlackPoints(luminances, subWidth, subHeight, width, height);

            cachedMatrix = buildMatrix(luminances, subWidth, subHeight, width, height, blackPointSums);
        } else {
            // Quite small images fall back to the global histogram method.
            cachedMatrix = super.getBlackMatrix();
        }
        return cachedMatrix;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new HybridBinarizer(source);
    }

    /**
     * For each block in the image, calculate the average black point using a 5x5 grid
     * of the blocks around it, read from the running sums of the block black points.
     */
    private BitMatrix buildMatrix(byte[] luminances,
                                   int subWidth,
                                   int subHeight,
                                   int width,
                                   int height,
                                   int[][] blackPointSums) {
        int[] thresholds = new int[subWidth * subHeight];
        for (int y = 0; y < subHeight; y++) {
            int yoffset = y * subWidth;
            // top and left are window centres. The window covers block rows top-2..top+2 and
            // columns left-2..left+2, which always exist because each dimension has at least 5
            // blocks.
            int top = clamp(y, 2, subHeight - 3);
            for (int x = 0; x < subWidth; x++) {
                int left = clamp(x, 2, subWidth - 3);
                int sum = 0;
                int rightTop;
                int right;
                int top2;
                // When a centre is 2, the index top-3 or left-3 would be -1, so those summed-area
                // terms are taken as zero.
                if (top == 2 && left == 2) {
                    rightTop = 0;
                    right = 0;
                    top2 = 0;
                } else {
                    if (top == 2) {
                        right = blackPointSums[top + 2][left - 3];
                        rightTop = 0;
                        top2 = 0;
                    } else {
                        if (left != 2) {
                            rightTop = blackPointSums[top - 3][left - 3];
                            top2 = blackPointSums[top - 3][left + 2];
                            right = blackPointSums[top + 2][left - 3];
                        } else {
                            rightTop = 0;
                            right = 0;
                            top2 = blackPointSums[top - 3][left + 2];
                        }
                    }
                }

                // This is inclusion-exclusion on the table: the rectangle up to (top+2, left+2),
                // minus the strip above (top2) and the strip to the left (right), plus the corner
                // that was subtracted twice (rightTop).
                sum = blackPointSums[top + 2][left + 2] + rightTop - top2 - right;
                // Dividing by 25 turns the window sum into the mean black point of its 25 blocks.
                sum = sum / 25;
                thresholds[yoffset + x] = sum;
            }
        }
        int[] bits = applyThreshold(luminances, thresholds, subWidth, subHeight, width, height);
        return new BitMatrix(width, height, (width + 31) / 32, bits);
    }

    private int[] applyThreshold(byte[] luminances,
                                 int[] thresholds,
                                 int subWidth,
                                 int subHeight,
                                 int width,
                                 int height) {
        int[] bits = new int[(width + 31) / 32 * height];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = 0;
        }

        int blockSize_tmp = blockSize;

        for (int y = 0; y < height; y++) {
            int yoffset = y * width;
            // Each pixel uses the threshold of the block it falls in; with 8-pixel blocks, pixel
            // (99, 17) reads block column 12, row 2.
            int threshold_offset = (y / blockSize_tmp) * subWidth;

            for (int x = 0; x < width; x++) {
                int pixel = luminances[yoffset + x] & 0xFF;

                int threshold = thresholds[threshold_offset + (x / blockSize_tmp)];
                // Unlike the histogram path, a pixel equal to the threshold counts as black here.
                if (pixel <= threshold) {
                    int index = (y * ((width + 31) / 32)) + (x / 32);
                    if (index < bits.length) {
                        bits[index] |= 1 << (x & 0x1f);
                    }
                }
            }
        }
        return bits;
    }

    /**
     * Calculates a single black point for each block of pixels and returns the running
     * sums of these black points (a summed-area table over the blocks).
     */
    private int[][] calculateBlackPoints(byte[] luminances,
                                         int subWidth,
                                         int subHeight,
                                         int width,
                                         int height) {
        // Edge blocks are moved back inside the image instead of being cut short. For width 100
        // and 8-pixel blocks, column 12 would start at 96 but starts at 92, overlapping its
        // neighbour.
        final int maxShift = width - blockSize;
        final int maxYShift = height - blockSize;
        int[][] blackPointSums = new int[subHeight][subWidth];
        int[][] blackPoints = new int[subHeight][subWidth];
        for (int y = 0; y < subHeight; y++) {
            int yoffset = y << blockSizeLog2;
            if (yoffset > maxYShift) {
                yoffset = maxYShift;
            }
            int rowSum = 0;
            for (int x = 0; x < subWidth; x++) {
                int xoffset = x << blockSizeLog2;
                if (xoffset > maxShift) {
                    xoffset = maxShift;
                }
                int[] statics = sumBlock(xoffset, yoffset, width, luminances);
                // In the average below, * binds tighter than >>, so the shift is blockSizeLog2*2:
                // 6 for 8-pixel blocks, which divides by 64.
                int sum = statics[0];
                int min = statics[1];
                int max = statics[2];

                // Calculate the local average using shift, equivalent to sum / (blockSize * blockSize)
                int average = sum >> blockSizeLog2 * 2;

                // If the max - min <= minDynamicRange, the block has little contrast
                if (max - min <= minDynamicRange) {

                    // small range, use half of the minimum
                    average = min / 2;
                    // For a flat block the black point drops to half its minimum, which is below
                    // every pixel in the block when the minimum is nonzero. When blocks exist
                    // above and to the left, and min is below their weighted average (the left
                    // block counted twice), that average is used instead.
                    if (y > 0 && x > 0) {
                        int averageNeighborBlackPoint =
                                (blackPoints[y - 1][x] + 2 * blackPoints[y][x - 1] + blackPoints[y - 1][x - 1]) /
                                        4;
                        if (min < averageNeighborBlackPoint) {
                            average = averageNeighborBlackPoint;
                        }
                    }
                }
                // rowSum holds this row's black points up to column x. Adding the cell above makes
                // blackPointSums[y][x] the total over all blocks from (0,0) to (y,x).
                rowSum += average;
                blackPoints[y][x] = average;
                if (y == 0) {
                    blackPointSums[y][x] = rowSum;
                } else {
                    blackPointSums[y][x] = blackPointSums[y - 1][x] + rowSum;
                }
            }
        }
        return blackPointSums;
    }

    private int[] sumBlock(int xoffset,
                           int yoffset,
                           int stride,
                           byte[] luminances) {
        // offset starts at the block's top-left pixel and moves down one image row per step by
        // adding the stride.
        int offset = yoffset * stride + xoffset;
        int sum = 0;
        int min = 255;
        int max = 0;
        for (int yy = 0; yy < blockSize; yy++) {
            for (int xx = 0; xx < blockSize; xx++) {
                int pixel = luminances[offset + xx] & 0xFF;
                sum += pixel;
                // still looking for good contrast
                if (pixel < min) {
                    min = pixel;
                }
                if (pixel > max) {
                    max = pixel;
                }
            }
            // short-circuit min/max tests once dynamic range is met
            if (max - min > minDynamicRange) {
                // finish the rest of the rows quickly
                for (yy++, offset += stride; yy < blockSize; yy++, offset += stride) {
                    for (int xx = 0; xx < blockSize; xx++) {
                        sum += luminances[offset + xx] & 0xFF;
                    }
                }
            }
            // After the fast path, offset already points past the block and yy equals blockSize,
            // so this step ends the loop. In that case min and max cover only the rows read before
            // the range was exceeded.
            offset += stride;
        }

        return new int[]{sum, min, max};
    }

    /**
     * The block size is read from ReaderConfig only here, so later changes to the flag don't
     * affect this instance.
     */
    public HybridBinarizer(LuminanceSource source) {
        super(source);
        configure(ReaderConfig.useSmallBlocks);
    }
}
