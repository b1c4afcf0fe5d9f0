/*
 * Searches a binary bitmap for a one-dimensional barcode by decoding single rows. decode walks up
 * to 15 rows, alternating about a start row near the middle. Each row is read from up to three
 * binarization sources, and each source's row is tried under up to three transforms, both forward
 * and reversed. Subclasses supply decodeRow, which parses one row, and can use the helpers
 * recordPattern and patternVariance to measure and match bar widths. The row object is transformed
 * and reversed in place, so each reversal is undone before the next attempt. The first result that
 * has text and wide enough end points is returned; otherwise a ScanException is thrown.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanReader;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public abstract class LinearBarcodeReader implements ScanReader {
    @Override
    public ScanFrame decode(BinaryBitmap binaryBitmap, Map<DecodeHint, ?> map)
            throws ScanException {
        return decodeInternal(binaryBitmap, map);
    }

    /**
     * For one row, tries up to three binarized versions: the bitmap's own black row, the alternate
     * bitmap's row and, when ReaderConfig.extraRowSourceEnabled is set, the row in mode 1. The
     * first result with text wins, and null means every source failed.
     */
    private ScanFrame decodeRows(BinaryBitmap binaryBitmap, BitRow bitRow, Map<DecodeHint, ?> map, int rowIndex, int width)
            throws ScanException {
        for (int i = 0; i < 3; i++) {
            int times = 3;
            if (i == 0) {
                try {
                    bitRow = binaryBitmap.getBlackRow(rowIndex, bitRow);
                } catch (ScanException e) {
                    // A failure of the primary source moves on to the alternate source instead of
                    // abandoning the row.
                    continue;
                }
            } else if (i == 1) {
                bitRow = binaryBitmap.getAlternateBitmap().getBlackRow(rowIndex, bitRow);
                // The alternate source gets only the first transform pass.
                times = 1;
            } else if (i == 2) {
                if (!ReaderConfig.extraRowSourceEnabled) {
                    continue;
                }

                bitRow = binaryBitmap.getBlackRowWithMode(rowIndex, 1);
            }

            int[] row = bitRow.getBits();
            // isNoisyRow is true once the row has at least 20 colour transitions, and rows with
            // fewer are skipped without calling decodeRow.
            if (!isNoisyRow(row)) {
                continue;
            }

            // With multiPassEnabled off, every source gets only one transform pass.
            ScanFrame barcodeResult = tryRotations(bitRow, !ReaderConfig.multiPassEnabled ? 1 : times, map, rowIndex, width);
            if (barcodeResult != null && barcodeResult.getText() != null) {
                return barcodeResult;
            }
        }
        return null;
    }

    /**
     * Runs up to times passes, applying the first, second or third in-place transform to the row.
     * In each pass it decodes the row forward and then reversed. It returns the first result whose
     * end points span more than 40% of width, or null.
     */
    private ScanFrame tryRotations(BitRow bitRow, int times, Map<DecodeHint, ?> map, int rowIndex, int width) {
        // After the reversed pass replaces this with a copy lacking NEED_RESULT_POINT_CALLBACK,
        // later forward passes keep using that copy, and the caller's map is never modified.
        Map<DecodeHint, ?> hintsCopy = map;
        for (int rotation = 0; rotation < times; rotation++) {
            if (rotation == 0) {
                bitRow.applyFirstTransform();
            }

            if (rotation == 1) {
                bitRow.applySecondTransform();
            }

            if (rotation == 2) {
                bitRow.prepareThirdTransform();
                bitRow.applyThirdTransform();
            }

            for (int inverted = 0; inverted < 2; inverted++) {
                if (inverted == 1) {
                    // second pass decodes the reversed row
                    bitRow.reverse();
                    if (hintsCopy != null && hintsCopy.containsKey(DecodeHint.NEED_RESULT_POINT_CALLBACK)) {
                        Map<DecodeHint, Object> noCallback = new EnumMap(DecodeHint.class);
                        noCallback.putAll(hintsCopy);
                        noCallback.remove(DecodeHint.NEED_RESULT_POINT_CALLBACK);
                        hintsCopy = noCallback;
                    }
                }

                try {
                    ScanFrame decodePoints = decodeRow(rowIndex, bitRow, hintsCopy);
                    if (inverted == 1) {
                        // mirror the points back onto the unreversed row
                        ResultPoint[] points = decodePoints.getPoints();
                        if (points != null) {
                            // The mirror formula is x' = width - x - 1, so width 640 and x 100
                            // give 539; only the first two points are remapped.
                            float mirroredTop = (float) width - points[0].getX() - 1.0F;
                            float mirroredBottom = (float) width - points[1].getX() - 1.0F;
                            points[0] = new ResultPoint(mirroredTop, points[0].getY());
                            points[1] = new ResultPoint(mirroredBottom, points[1].getY());
                        }
                    }

                    // A result is accepted only if its two end points span more than 40% of the
                    // width. Otherwise the search goes on from the unreversed row.
                    if (hasWideSpread(decodePoints, width)) {
                        return decodePoints;
                    }
                    // Restores forward order so that the next transform works on the unreversed
                    // bits.
                    if (inverted == 1) {
                        bitRow.reverse();
                    }
                } catch (ScanException e) {
                    // A failed reversed decode also restores forward order before the next pass.
                    if (inverted == 1) {
                        bitRow.reverse();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Counts colour changes across the row, which is packed 32 bits per int, and stops as soon as
     * 20 have been found.
     */
    private static boolean isNoisyRow(int[] rowCells) {
        boolean isNoisy = false;
        int numTransitions = 0;
        int minTransitions = 20;
        int previousCell = 0;

        for (int i = 0; i < rowCells.length && numTransitions < minTransitions; i++) {
            int currentCell = rowCells[i];
            // Each bit is xored with the bit before it, using the word shifted left with bit 0 fed
            // from the previous word's top bit. For example, word 0b0110 after a 0 gives 0b1100 ^
            // 0b0110 = 0b1010, which is two transitions. A set bit 0 in the first word counts as a
            // transition from the implicit 0.
            numTransitions += Integer.bitCount((previousCell | currentCell << 1) ^ currentCell);
            // Carries this word's top bit into the next word's comparison.
            previousCell = rowCells[i] >> 31 & 1;
        }

        if (numTransitions >= minTransitions) {
            isNoisy = true;
        }

        return isNoisy;
    }

    /**
     * Reads the first two points, so a result needs at least two. With width 1000 the spread must
     * exceed 400, so a spread of exactly 400 fails.
     */
    private static boolean hasWideSpread(ScanFrame barcodeResult, int width) {
        ResultPoint[] resultPoints = barcodeResult.getPoints();
        double firstX = resultPoints[0].getX();
        double spreadX = Math.abs(resultPoints[1].getX() - firstX);
        return spreadX / (double) width > 0.4D;
    }

    /**
     * Fills counters with the lengths of consecutive alternating-colour runs, starting at start,
     * where the first run has the colour found at start. Throws a ScanException if start is past
     * the row, or if the row ends before all counters are filled; the only exception is that the
     * last run may end at the row's end.
     */
    protected static void recordPattern(BitRow row, int start, int[] counters) throws ScanException {
        int numCounters = counters.length;
        Arrays.fill(counters, 0, numCounters, 0);
        int end = row.getSize();
        if (start >= end) {
            throw ScanException.getInstance();
        } else {
            // isWhite is the opposite of the colour being counted, so a pixel that differs from it
            // extends the current run.
            boolean isWhite = !row.get(start);
            int counterPosition = 0;

            int i;
            for (i = start; i < end; ++i) {
                if (row.get(i) != isWhite) {
                    if (counterPosition < 0 || counterPosition >= counters.length) {
                        throw ScanException.getInstance();
                    }

                    ++counters[counterPosition];
                } else {
                    ++counterPosition;
                    // The pixel that would start one run too many ends the scan without being
                    // counted.
                    if (counterPosition == numCounters) {
                        break;
                    }

                    if (counterPosition < 0 || counterPosition >= counters.length) {
                        throw ScanException.getInstance();
                    }

                    counters[counterPosition] = 1;
                    isWhite = !isWhite;
                }
            }

            // Success needs either every counter filled and closed by a colour change, or the last
            // counter still open when the row ran out.
            if (counterPosition != numCounters && (counterPosition != numCounters - 1 || i != end)) {
                throw ScanException.getInstance();
            }
        }
    }

    /**
     * Scales template to the observed total and returns the summed absolute difference per pixel.
     * It returns infinity when the pattern has fewer pixels than the template, or when any single
     * element differs by more than variance times the scale factor. For example, pattern {2,5,2}
     * against template {1,2,1} gives total 9 and factor 2.25, so the scaled values are
     * {2.25,4.5,2.25}, the differences sum to 1 and the score is 1/9 ≈ 0.11.
     */
    protected static float patternVariance(int[] pattern, int[] template, float variance) {
        int numCounters = pattern.length;
        int total = 0;
        int templateTotal = 0;

        float factor;
        int i;
        for (i = 0; i < numCounters; ++i) {
            total += pattern[i];
            templateTotal += template[i];
        }

        if (total < templateTotal) {
            return Float.POSITIVE_INFINITY;
        } else {
            factor = (float) total / (float) templateTotal;
            variance *= factor;
            float score = 0.0F;

            for (i = 0; i < numCounters; ++i) {
                int counter = pattern[i];
                float scaledCount = (float) template[i] * factor;
                float diff = counter > scaledCount ? (float) counter - scaledCount : scaledCount - (float) counter;
                if (diff > variance) {
                    return Float.POSITIVE_INFINITY;
                }

                score += diff;
            }

            return score / (float) total;
        }
    }

    private ScanFrame decodeInternal(BinaryBitmap binaryBitmap, Map<DecodeHint, ?> map)
            throws ScanException {
        int width = binaryBitmap.getWidth();
        int height = binaryBitmap.getHeight();

        BitRow bitRow = new BitRow(width);
        // The row step is height/32, but at least 1. Height 480 gives a step of 15 and a start row
        // of 240, and PHOTO_MODE_NUM 2 shifts the start by 15*2/3 = 10 to row 250. PHOTO_MODE_NUM
        // must hold an Integer, or the cast throws.
        int stepOffsetMultiplier = Math.max(1, height >> 5);
        int initialRowIndex = height / 2;
        if (map != null && map.containsKey(DecodeHint.PHOTO_MODE_NUM)) {
            int photoModeNum = (Integer) map.get(DecodeHint.PHOTO_MODE_NUM);
            initialRowIndex += stepOffsetMultiplier * photoModeNum / 3;
        }

        // rows alternate above and below the start row
        for (int attempt = 0; attempt < 15; ++attempt) {
            // Offsets run 0, -1, +1, -2, +2 and so on, in steps. With step 15 from row 240 the
            // rows are 240, 225, 255, 210, 270.
            int offSetMultiplier = (attempt + 1) / 2;
            if ((attempt & 1) != 0) {
                offSetMultiplier = -offSetMultiplier;
            }

            int rowIndex = initialRowIndex + offSetMultiplier * stepOffsetMultiplier;
            // The first row outside the image ends the whole search, so rows still in range on the
            // other side are not tried.
            if (rowIndex < 0 || rowIndex >= height) {
                break;
            }

            ScanFrame barcodeResult = decodeRows(binaryBitmap, bitRow, map, rowIndex, width);
            if (barcodeResult != null && barcodeResult.getText() != null) {
                return barcodeResult;
            }
        }

        // Reached only when no tried row produced text.
        throw ScanException.getInstance();
    }

    /**
     * Subclasses decode one binarized row and signal failure with a ScanException; the result's
     * first two points are read for the width check.
     */
    public abstract ScanFrame decodeRow(int rowIndex, BitRow row, Map<DecodeHint, ?> extraHints)
            throws ScanException;
}
