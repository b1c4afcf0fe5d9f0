/*
 * Converts luminance to black-and-white bits using one threshold taken from a 32-bucket histogram
 * of pixel values, each bucket covering 8 levels. getBlackRow builds the histogram from a single
 * row and sharpens each pixel before comparing. getBlackMatrix builds it from four inner rows and
 * applies the threshold to the whole image. Both methods share the row buffer and the buckets,
 * which ensureCapacity resizes and zeroes first, so concurrent calls on one instance would mix
 * their counts.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.LuminanceSource;
import com.huawei.hms.scankit.aiscan.common.ScanException;

public class HistogramBinarizer extends Binarizer {
    private static final byte[] EMPTY;

    static {
        StringTable.Lookup.load(HistogramBinarizer.class, 425);
        EMPTY = new byte[0];
    }

    private static int sharedCount;
    private byte[] row;
    private final int[] buckets;

    public HistogramBinarizer(LuminanceSource source) {
        super(source);
        row = EMPTY;
        buckets = new int[32];
    }

    @Override
    public BitRow getBlackRow(int y, BitRow row) throws ScanException {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        // The caller's BitRow is cleared and reused when it is wide enough; otherwise a new one is
        // returned, so callers must use the return value.
        if (row == null || row.getSize() < width) {
            row = new BitRow(width);
        } else {
            row.clear();
        }

        ensureCapacity(width);
        byte[] localLuminances = source.getRow(y, this.row);
        int[] localBuckets = this.buckets;
        for (int x = 0; x < width; x++) {
            int pixel = localLuminances[x] & 0xff;
            // Shifting by 3 maps luminance 0..255 onto buckets 0..31; for example, 100 lands in
            // bucket 12.
            localBuckets[pixel >> 3]++;
        }
        int blackPoint = estimateThreshold(localBuckets, false);

        if (width < 3) {
            // Special case for very small images
            for (int x = 0; x < width; x++) {
                if ((localLuminances[x] & 0xff) < blackPoint) {
                    row.set(x);
                }
            }
        } else {
            int left = localLuminances[0] & 0xff;
            int center = localLuminances[1] & 0xff;
            // In this branch the first and last pixels are never marked, because the filter needs
            // a neighbour on both sides.
            for (int x = 1; x < width - 1; x++) {
                int right = localLuminances[x + 1] & 0xff;
                // A simple -1 4 -1 box filter with a weight of 2.
                if (((center * 4) - left - right) / 2 < blackPoint) {
                    // Example: left 120, center 100 and right 120 give (400-240)/2 = 80, which is
                    // marked only when the black point is above 80.
                    row.set(x);
                }
                left = center;
                center = right;
            }
        }
        return row;
    }

    /**
     * Converts the luminance image to a bit matrix using one global threshold, estimated
     * from a histogram of the middle part of four sample rows.
     */
    @Override
    public BitMatrix getBlackMatrix() throws ScanException {

        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        ensureCapacity(width);

        int localBuckets[] = this.buckets;

        // Sample four rows, skipping the outer fifth on each side
        for (int y = 1; y < 5; y++) {
            // For height 500 the sampled rows are 100, 200, 300 and 400. Columns run from width/5
            // up to, but not including, 4*width/5.
            int dy1 = height * y / 5;
            byte[] localLuminances = source.getRow(dy1, this.row);
            int right = (width * 4) / 5;
            for (int x = width / 5; x < right; x++) {
                int pixel = localLuminances[x] & 0xff;
                localBuckets[pixel >> 3]++;
            }
        }
        // Passing true lets the estimate also update the low-contrast flag in ReaderConfig.
        int globalBlackPoint = estimateThreshold(localBuckets, true);

        byte[] localLuminances = source.getMatrix();
        // Each row is packed into 32-bit words: width 100 needs 4 words, and pixel x sets bit x&31
        // of word x>>5.
        int widthRounded = (width + 31) / 32;
        int[] bits = new int[widthRounded * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = localLuminances[offset + x] & 0xff;
                // Only pixels strictly darker than the threshold count as black.
                if (pixel < globalBlackPoint) {
                    bits[y * widthRounded + (x >> 5)] |= 1 << (x & 0x1f);
                }
            }
        }
        return new BitMatrix(width, height, widthRounded, bits);

    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new HistogramBinarizer(source);
    }

    /**
     * The buffer only ever grows. The buckets are zeroed on every call so counts from an earlier
     * row or image don't carry over.
     */
    private void ensureCapacity(int width) {
        if (row.length < width) {
            row = new byte[width];
        }
        for (int i = 0; i < 32; i++) {
            buckets[i] = 0;
        }
    }

    /**
     * Picks a threshold at the best-scoring valley bucket between the tallest histogram peak and a
     * second, well-separated peak, and throws when the two peaks are too close.
     */
    private static int estimateThreshold(int[] buckets, boolean isImage) throws ScanException {

        // Find the tallest peak from histogram
        int numBuckets = buckets.length;
        int maxBucketCount = 0;
        int firstPeak = 0;
        int firstPeakSize = 0;

        for (int x = 0; x < numBuckets; x++) {
            if (buckets[x] > maxBucketCount) {
                maxBucketCount = buckets[x];
                firstPeak = x;
            }
            if (buckets[x] > firstPeakSize) {
                firstPeakSize = buckets[x];
            }
        }


        /**
         * Find the second tallest peak from the histogram
         */
        int secondPeak = 0;
        int secondPeakScore = 0;
        for (int x = 0; x < numBuckets; x++) {
            int distanceToRef = x - firstPeak;
            // Weighting by squared distance favours a peak far from the first over a tall bucket
            // right next to it; the first peak itself always scores 0.
            int score = buckets[x] * distanceToRef * distanceToRef;
            if (score > secondPeakScore) {
                secondPeakScore = score;
                secondPeak = x;
            }
        }


        /**
         * Swap firstPeak and secondPeak when firstPeak > secondPeak
         */
        if (firstPeak > secondPeak) {
            int temghtemp = firstPeak;
            firstPeak = secondPeak;
            secondPeak = temghtemp;
        }


        /**
         * Fail if the two peaks are too close together
         */
        if (secondPeak - firstPeak <= numBuckets / 16) {
            // With 32 buckets the limit is 2, so peaks in buckets 5 and 7 fail while 5 and 8 pass.
            throw ScanException.getInstance();
        }


        /**
         * Find the trough with the valley for bestThreshold
         */
        int bestValley = secondPeak - 1;
        int bestValleyScore = -1;
        for (int x = secondPeak - 1; x > firstPeak; x--) {
            int distanceToBiggest = x - firstPeak;
            // Buckets holding fewer pixels score higher because their count is subtracted from the
            // tallest bucket's count, and the distance factors keep the choice away from either
            // peak.
            int score = distanceToBiggest * distanceToBiggest * (secondPeak - x) * (firstPeakSize - buckets[x]);
            if (score > bestValleyScore) {
                bestValleyScore = score;
                bestValley = x;
            }
        }

        if (isImage) {
            // Only the whole-image path sets this flag. It becomes true when the valley is below
            // bucket 10, its score is under 100000, and the peaks are fewer than 10 buckets apart.
            ReaderConfig.lowContrastImage = bestValley < 10 && bestValleyScore < 100000 && secondPeak - firstPeak < 10;
        }

        // Shifting back by 3 gives the lowest luminance in the valley bucket; for example, bucket
        // 12 gives threshold 96.
        return bestValley << 3;
    }
}
