/*
 * Base class for decoders of the UPC/EAN family that work on one pixel row. It finds the start
 * guard, lets a subclass decode the digits between the guards, then checks the end guard, the
 * quiet zone, the length and the check digit before building a ScanFrame. decodeRow uses the first
 * start guard and calls decodeRowWithStart, while findAllStartGuards collects every candidate
 * guard in the first half of the row. Subclasses supply decodeMiddle, the format, the quiet-zone
 * test and the guard-compatibility test. UpcEanAddOnReader reads an optional add-on after the end
 * guard, and hints can require one.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ResultPointCallback;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import unnamed.UpcEanAddOnReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public abstract class EanReader extends LinearBarcodeReader {

    public static final int[] GUARD_PATTERN = new int[]{1, 1, 1};

    public static final int[] MIDDLE_PATTERN = new int[]{1, 1, 1, 1, 1};

    public static final int[] EXTENSION_PATTERN = new int[]{1, 1, 1, 1, 1, 1};

    /**
     * Each row gives the four relative bar and space widths of one digit, and each row sums to 7;
     * the row index is the digit value.
     */
    public static final int[][] L_PATTERNS = new int[][]{{3, 2, 1, 1},
            {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3},
            {3, 1, 1, 2}};

    /**
     * Indices 0-9 hold L_PATTERNS unchanged, so for a decodeDigit result j the digit is j modulo
     * 10, and a j of 10 or more marks a reversed pattern. For example, index 10 is {1,1,2,3}, the
     * reverse of digit 0's {3,2,1,1}.
     */
    public static final int[][] L_AND_G_PATTERNS = new int[20][];

    // Entries 10-19 are the first ten patterns reversed
    static {
        System.arraycopy(L_PATTERNS, 0, L_AND_G_PATTERNS, 0, 10);

        for (int i = 10; i < 20; ++i) {
            int[] widths = L_PATTERNS[i - 10];
            int[] reversedWidths = new int[widths.length];

            for (int j = 0; j < widths.length; ++j) {
                reversedWidths[j] = widths[widths.length - j - 1];
            }

            L_AND_G_PATTERNS[i] = reversedWidths;
        }

    }

    /**
     * Reused by every decodeRowWithStart call and cleared at its start, instead of a new builder
     * being allocated each time.
     */
    private final StringBuilder resultBuilder = new StringBuilder(20);

    private final UpcEanAddOnReader extensionReader = new UpcEanAddOnReader();

    protected EanReader() {
    }

    static int[] findStartGuard(BitRow row) throws ScanException {
        return findStartPattern(row, 0);
    }

    /**
     * Searches from the left, each time resuming one pixel past the previous guard's start. It
     * stops when the next search would start at or beyond half the row width, or when no further
     * guard is found. It throws only if no guard was found at all.
     */
    static ArrayList<int[]> findAllStartGuards(BitRow row) throws ScanException {
        int counter = row.getSize() / 2;
        ArrayList<int[]> guardResults = new ArrayList<>();

        int checkRange;
        try {
            for (checkRange = 0; checkRange < counter; ) {
                int[] end = findStartPattern(row, checkRange);
                guardResults.add(end);
                checkRange = end[0] + 1;
            }
        } catch (ScanException ignored) {
            //ignored
        }

        if (guardResults.size() == 0) {
            throw ScanException.getInstance();
        }

        return guardResults;
    }

    @Override
    public ScanFrame decodeRow(int i, BitRow row, Map<DecodeHint, ?> hints)
            throws ScanException {
        int[] startGuardRange = findStartGuard(row);
        return decodeRowWithStart(i, row, startGuardRange, hints);
    }

    public ScanFrame decodeRowWithStart(int i, BitRow row, int[] startGuardRange,
                                         Map<DecodeHint, ?> hints) throws ScanException {
        // hints may be null. When a callback is given, it receives three points in order: the
        // start guard centre, the point where the digits end and the end guard centre.
        ResultPointCallback resultPointCallback = hints == null ? null
                : (ResultPointCallback) hints.get(DecodeHint.NEED_RESULT_POINT_CALLBACK);
        if (resultPointCallback != null) {
            resultPointCallback
                    .onResultPoint(new ResultPoint((startGuardRange[0] + startGuardRange[1]) / 2.0f, i));
        }

        StringBuilder result = this.resultBuilder;
        result.setLength(0);
        int endStart = this.decodeMiddle(row, startGuardRange, result);
        if (resultPointCallback != null) {
            resultPointCallback.onResultPoint(new ResultPoint(endStart, i));
        }

        int[] endRange = findGuardPattern(row, endStart);
        // The end guard must begin at most one pixel after the point where decodeMiddle stopped;
        // any larger gap rejects the row.
        if (endRange[0] - endStart > 1) {
            throw ScanException.getInstance();
        } else {
            if (resultPointCallback != null) {
                resultPointCallback.onResultPoint(
                        new ResultPoint((endRange[0] + endRange[1]) / 2.0f, i));
            }

            if (!isCompatible(startGuardRange, endRange)) {
                throw ScanException.getInstance();
            }
            int end = endRange[1];
            // The quiet zone ends one guard width past the guard, and that point must still lie
            // inside the row before checkQuietZone is consulted.
            int quietEnd = end + (end - endRange[0]);
            if (quietEnd >= row.getSize() || !checkQuietZone(endRange[0], end, row)) {
                throw ScanException.getInstance();
            }
            String resultString = result.toString();
            // Results shorter than 8 characters are rejected before the checksum test.
            if (resultString.length() < 8) {
                throw ScanException.getInstance();
            }

            if (!checkChecksum(resultString)) {
                throw ScanException.getInstance();
            }

            // The two result points are the left edge of the start guard and the right edge of the
            // end guard, both on row i.
            ScanFrame eanResult = new ScanFrame(resultString, null,
                    new ResultPoint[]{
                            new ResultPoint((float) startGuardRange[0], (float) i),
                            new ResultPoint((float) endRange[1], (float) i),
                    },
                    getBarcodeFormat());

            // Can still throw if the hints require an add-on length that was not found.
            this.verifyExtension(eanResult, endRange, i, row, hints);
            return eanResult;
        }
    }

    abstract BarcodeFormat getBarcodeFormat();

    protected abstract int decodeMiddle(BitRow row, int[] startGuardRange,
                                        StringBuilder resultString) throws ScanException;

    /**
     * Overridable hook; by default it applies the check-digit test of isValidChecksum.
     */
    boolean checkChecksum(String s) throws ScanException {
        return isValidChecksum(s);
    }

    abstract boolean checkQuietZone(int startGuardRange, int endStart, BitRow row);

    abstract boolean isCompatible(int[] startRange, int[] endRange) throws ScanException;

    /**
     * Repeats the guard search from the end of each rejected match until a match has a quiet area
     * before it. isRange is tried on windows that start one guard width before the guard and up to
     * three pixels later, skipping negative starts. For a guard spanning 40..43 (width 3), the
     * windows start at 37, 38, 39 and 40. The loop ends only by returning a match or by
     * findPatternInto throwing when the row runs out.
     */
    static int[] findStartPattern(BitRow row, int i) throws ScanException {
        boolean findFlag = false;
        int[] patterns = GUARD_PATTERN;
        int[] counters = new int[patterns.length];
        int[] startRange = null;

        while (!findFlag) {
            // The counters are reset for each attempt because findPatternInto adds to the array it
            // is given.
            Arrays.fill(counters, 0, patterns.length, 0);
            startRange = findPatternInto(row, i, false, GUARD_PATTERN,
                    counters);
            int start = startRange[0];
            i = startRange[1];
            int quietStart = start - (i - start);
            int quietEnd = quietStart + 3;

            for (int quiet = quietStart; quiet <= quietEnd; ++quiet) {
                if (quiet >= 0) {
                    findFlag = row.isRange(quiet, start, false, true);
                    if (findFlag) {
                        break;
                    }
                }
            }
        }

        return startRange;
    }

    int[] findGuardPattern(BitRow row, int i) throws ScanException {
        return findPattern(row, i, false, GUARD_PATTERN);
    }

    public static int[] findPattern(BitRow row, int i, boolean checklist,
                             int[] pattern) throws ScanException {
        int[] counters = new int[pattern.length];
        return findPatternInto(row, i, checklist, pattern, counters);
    }

    /**
     * Run-length scan that starts at the first set pixel, or at the first unset pixel when
     * checkList is true, and counts consecutive runs of alternating colour into counter. When the
     * last slot fills, it tests the runs against pattern. On a match it returns {start, end},
     * where end is exclusive. Otherwise it drops the first two runs, shifts the rest left and
     * advances patternStart by their widths, so the window stays aligned to the starting colour.
     * It throws if the row ends without a match.
     */
    private static int[] findPatternInto(BitRow row, int i, boolean checkList,
                                         int[] pattern, int[] counter)
            throws ScanException {
        int width = row.getSize();
        int rowOffset;
        if (checkList) {
            rowOffset = row.getNextUnset(i);
        } else {
            rowOffset = row.getNextSet(i);
        }

        int counterPosition = 0;
        int patternStart = rowOffset;
        int patternLength = pattern.length;
        boolean isWhite = checkList;

        for (int x = rowOffset; x < width; ++x) {
            // True while the pixel's colour matches the run being counted.
            if (row.get(x) ^ isWhite) {
                if (counterPosition < 0 || counterPosition >= counter.length) {
                    throw ScanException.getInstance();
                }
                ++counter[counterPosition];
            } else {
                if (counterPosition == patternLength - 1) {
                    // The limits of 0.46 for total variance and 0.8 per element are the same ones
                    // decodeDigit uses.
                    if (LinearBarcodeReader.patternVariance(counter, pattern, 0.8f) < 0.46f) {
                        return new int[]{patternStart, x};
                    }

                    patternStart += counter[0] + counter[1];
                    int len = counterPosition - 1;
                    System.arraycopy(counter, 2, counter, 0, len);
                    counter[len] = 0;
                    counter[counterPosition] = 0;
                    --counterPosition;
                } else {
                    ++counterPosition;
                }

                // The pixel that ended the previous run is the first pixel of the next run, so the
                // new counter starts at 1.
                counter[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }

        throw ScanException.getInstance();
    }

    /**
     * Fills p with the run widths starting at i via recordPattern, then returns the index of the
     * pattern with the lowest variance below 0.46, with the earlier index winning ties. Throws
     * when no pattern is below the threshold.
     */
    public static int decodeDigit(BitRow row, int[] p, int i,
                           int[][] patterns) throws ScanException {
        LinearBarcodeReader.recordPattern(row, i, p);
        float bestVariance = 0.46f;
        int bestMatch = -1;
        int size = patterns.length;

        for (int j = 0; j < size; ++j) {
            int[] pattern = patterns[j];
            float variance = LinearBarcodeReader.patternVariance(p, pattern, 0.8f);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = j;
            }
        }

        if (bestMatch < 0) {
            throw ScanException.getInstance();
        } else {
            return bestMatch;
        }
    }

    /**
     * Weights digits from the right: the last, third-last and every second digit before them count
     * three times, the rest once. The check digit brings the sum up to a multiple of 10. Example:
     * for "1234567", 3×(7+5+3+1)=48 plus 6+4+2=12 gives 60, so the result is (1000−60)%10 = 0. Any
     * non-digit character throws.
     */
    public static int calculateChecksumDigit(CharSequence s) throws ScanException {
        int sum = 0;

        int digit;
        for (int e = s.length() - 1; e >= 0; e -= 2) {
            digit = s.charAt(e) - 48;
            if (digit < 0 || digit > 9) {
                throw ScanException.getInstance();
            }

            sum += digit;
        }

        sum *= 3;

        for (int e1 = s.length() - 2; e1 >= 0; e1 -= 2) {
            digit = s.charAt(e1) - 48;
            if (digit < 0 || digit > 9) {
                throw ScanException.getInstance();
            }

            sum += digit;
        }

        return (1000 - sum) % 10;
    }

    /**
     * Add-on failures are ignored and leave length at 0, and the metadata of a found add-on is
     * merged into the result first. Without the ALLOWED_EAN_EXTENSIONS hint, every result passes.
     * With the hint, the add-on length must appear in the list: hints {2,5} reject a code with no
     * add-on, because 0 is not listed.
     */
    private void verifyExtension(ScanFrame result, int[] endRange, int r, BitRow row,
                                 Map<DecodeHint, ?> hints) throws ScanException {
        int length = 0;
        try {
            ScanFrame extensionResult = this.extensionReader.decodeRow(r, row, endRange[1]);
            result.addMetadata(extensionResult.getMetadata());
            length = extensionResult.getText().length();
        } catch (ScanException ignored) {
            //ignore
        }

        int[] allowedExtensions = hints == null ? null : (int[]) hints.get(DecodeHint.ALLOWED_EAN_EXTENSIONS);
        if (allowedExtensions != null) {
            int extension = allowedExtensions.length;

            for (int i = 0; i < extension; ++i) {
                int allowedExtensions1 = allowedExtensions[i];
                if (length == allowedExtensions1) {
                    return;
                }
            }

            throw ScanException.getInstance();
        }
    }

    /**
     * Takes the last character as the expected check digit and compares it with the digit computed
     * over the rest, so "12345670" passes by the example above. An empty string returns false.
     */
    public static boolean isValidChecksum(CharSequence rowOfDigits) throws ScanException {
        int length = rowOfDigits.length();
        if (length == 0) {
            return false;
        } else {
            int check = Character.digit(rowOfDigits.charAt(length - 1), 10);
            return calculateChecksumDigit(rowOfDigits.subSequence(0,
                    length - 1)) == check;
        }
    }
}
