/*
 * Decodes one Codabar symbol from a single image row. populateCounters turns the row into run
 * lengths. decodePayload finds a start character and reads seven runs per character plus one
 * separator run until an end character or the row end. validatePattern checks every run against
 * averaged narrow and wide widths, and decodeRow maps the indices to characters and returns the
 * text with left and right pixel positions. counters, counterLength, startOffset and
 * decodeRowResult are instance state rewritten on every decodeRow call, so one instance cannot
 * decode two rows at once.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class CodabarReader extends LinearBarcodeReader {
    /**
     * Each entry is a 7-bit wide/narrow pattern whose first run is the highest bit. Its array
     * index is the character index used in decodeRowResult and into ALPHABET.
     */
    public static final int[] CHARACTER_ENCODINGS = {3, 6, 9, 96, 18, 66, 33, 36, 48, 72, 12, 24, 69, 81, 84, 21, 26, 41, 11, 14};

    public static final char[] ALPHABET = hiddenSectionTable2.TABLE.decode(25969).toCharArray();

    private static final char[] START_END_CHARS = {'A', 'B', 'C', 'D'};

    private final StringBuilder decodeRowResult = new StringBuilder(20);

    /**
     * Run lengths of alternating colours, starting with the run at the first unset pixel, so odd
     * indices are bars. addCounter doubles the array when it fills.
     */
    private int[] counters = new int[80];

    private int counterLength = 0;

    /**
     * Pixel position of the first run; adding run lengths to it gives pixel x coordinates in
     * decodeRow.
     */
    private int startOffset;

    private int findStartPattern() throws ScanException {
        // Only odd indices are tried, because a character must begin with a bar.
        for (int i = 1; i < counterLength; i += 2) {
            int character = toCharacterIndex(i);
            if (character != -1 && arrayContains(START_END_CHARS, ALPHABET[character])) {
                int patternSize = 0;
                for (int j = i; j < i + 7; j++) {
                    patternSize += counters[j];
                }
                // The white run before the start character must be at least half the character's
                // width. The first bar is exempt, since the run before it begins only at the first
                // unset pixel.
                if (i == 1 || counters[i - 1] >= patternSize / 2) {
                    return i;
                }
            }
        }
        throw ScanException.getInstance();
    }

    @Override
    public ScanFrame decodeRow(int rowNumber, BitRow row, Map<DecodeHint, ?> hints) throws ScanException {
        Arrays.fill(counters, 0);
        populateCounters(row);
        int[] decodePayload = decodePayload();
        int startIndex = decodePayload[0];
        int nextStart = decodePayload[1];
        // decodePayload stored character indices, and this loop replaces each with its ALPHABET
        // character.
        for (int i = 0; i < decodeRowResult.length(); i++) {
            decodeRowResult.setCharAt(i, ALPHABET[decodeRowResult.charAt(i)]);
        }
        char charAt = decodeRowResult.charAt(0);
        char[] startEndChars = START_END_CHARS;
        if (!arrayContains(startEndChars, charAt)) {
            throw ScanException.getInstance();
        }
        StringBuilder sb = decodeRowResult;
        if (!arrayContains(startEndChars, sb.charAt(sb.length() - 1))) {
            throw ScanException.getInstance();
        }
        // A start and an end character with at most one character between them is rejected, so at
        // least four characters are needed.
        if (decodeRowResult.length() <= 3) {
            throw ScanException.getInstance();
        }
        int runningPos = startOffset;
        for (int i = 0; i < startIndex; i++) {
            runningPos += counters[i];
        }
        float left = runningPos;
        // Summing up to nextStart - 2 stops at the last run of the end character, leaving out its
        // trailing separator run.
        for (int i = startIndex; i < nextStart - 1; i++) {
            runningPos += counters[i];
        }
        return new ScanFrame(decodeRowResult.toString(), null, new ResultPoint[]{new ResultPoint(left, rowNumber), new ResultPoint(runningPos, rowNumber)}, BarcodeFormat.CODABAR);
    }

    private int toCharacterIndex(int position) {
        int end = position + 7;
        // The seven runs plus the following separator run must all exist; otherwise -1 is
        // returned.
        if (end >= counterLength) {
            return -1;
        }
        int[] theCounters = counters;
        HashSet widths = new HashSet();
        for (int j = position; j < end; j++) {
            widths.add(Integer.valueOf(theCounters[j]));
        }
        int sum = 0;
        Iterator it = widths.iterator();
        while (it.hasNext()) {
            sum += ((Integer) it.next()).intValue();
        }
        if (widths.size() <= 0) {
            return -1;
        }
        // Threshold is the mean of the distinct element widths
        int threshold = sum / widths.size();
        // Example: runs 1,1,1,1,1,3,3 have distinct widths {1,3} and threshold 2. Only the last
        // two runs exceed it, setting bits 2 and 1 for pattern 3, which matches index 0.
        int maxBit = 128;
        int pattern = 0;
        for (int j = 0; j < 7; j++) {
            maxBit >>= 1;
            if (theCounters[position + j] > threshold) {
                pattern |= maxBit;
            }
        }
        int index = 0;
        while (true) {
            int[] encodings = CHARACTER_ENCODINGS;
            if (index >= encodings.length) {
                return -1;
            }
            if (encodings[index] == pattern) {
                return index;
            }
            index++;
        }
    }

    private int[] decodePayload() throws ScanException {
        // Returns the counter index of the start character and the index just past the last
        // character's separator. The characters stay as indices in decodeRowResult.
        int findStartPattern = findStartPattern();
        decodeRowResult.setLength(0);
        int position = findStartPattern;
        while (true) {
            int character = toCharacterIndex(position);
            if (character == -1) {
                throw ScanException.getInstance();
            }
            decodeRowResult.append((char) character);
            int nextStart = position + 8;
            // Stop at a start/end character or at the end of the row
            if ((decodeRowResult.length() > 1 && arrayContains(START_END_CHARS, ALPHABET[character])) || nextStart >= counterLength) {
                int[] theCounters = counters;
                int trailingIndex = position + 7;
                int trailingWhitespace = theCounters[trailingIndex];
                int lastPatternSize = 0;
                for (int j = -8; j < -1; j++) {
                    lastPatternSize += counters[nextStart + j];
                }
                // When more runs follow, the white run after the last character must be at least
                // half that character's width. At the row end the check is skipped.
                if (nextStart < counterLength && trailingWhitespace < lastPatternSize / 2) {
                    throw ScanException.getInstance();
                }
                validatePattern(findStartPattern);
                return new int[]{findStartPattern, nextStart};
            }
            position = nextStart;
        }
    }

    private void populateCounters(BitRow row) throws ScanException {
        int count = 0;
        counterLength = 0;
        // Leading set pixels are skipped. If this start is not before the row size, there is
        // nothing to read and the method throws.
        int position = row.getNextUnset(0);
        startOffset = position;
        int end = row.getSize();
        if (position < end) {
            boolean isWhite = true;
            while (position < end) {
                // A run grows while the pixel differs from isWhite. A match stores the run, flips
                // the flag and starts a new run of length 1, so stored runs alternate colour.
                if (row.get(position) != isWhite) {
                    count++;
                } else {
                    addCounter(count);
                    isWhite = !isWhite;
                    count = 1;
                }
                position++;
            }
            // Stores the final run, which ends at the row edge.
            addCounter(count);
            return;
        }
        throw ScanException.getInstance();
    }

    private void addCounter(int count) throws ScanException {
        try {
            int[] theCounters = counters;
            int length = counterLength;
            theCounters[length] = count;
            int newLength = length + 1;
            counterLength = newLength;
            // Growing as soon as the array becomes full keeps a slot free for the next write.
            if (newLength >= theCounters.length) {
                int[] grown = new int[(newLength * 2)];
                System.arraycopy(theCounters, 0, grown, 0, newLength);
                counters = grown;
            }
        } catch (NumberFormatException e) {
            throw ScanException.getInstance();
        }
    }

    public static boolean arrayContains(char[] array, char key) {
        if (array != null) {
            for (char c : array) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works in two passes over every decoded character. The first sums run widths into four
     * categories: even j is a bar because characters start on odd counters, combined with the
     * narrow or wide bit. The second rejects any run outside its category's range.
     */
    private void validatePattern(int start) throws ScanException {
        int[] sizes = {0, 0, 0, 0};
        int[] counts = {0, 0, 0, 0};
        int end = decodeRowResult.length() - 1;
        int charIndex = 0;
        int checkIndex = 0;
        int pos = start;
        while (true) {
            int pattern = CHARACTER_ENCODINGS[decodeRowResult.charAt(charIndex)];
            for (int j = 6; j >= 0; j--) {
                // Category: bar/space combined with narrow/wide
                int category = (j & 1) + ((pattern & 1) * 2);
                sizes[category] = sizes[category] + counters[pos + j];
                counts[category] = counts[category] + 1;
                pattern >>= 1;
            }
            if (charIndex >= end) {
                break;
            }
            pos += 8;
            charIndex++;
        }
        float[] maxes = new float[4];
        float[] mins = new float[4];
        for (int j = 0; j < 2; j++) {
            mins[j] = 0.0f;
            int wide = j + 2;
            float narrowAverage = ((float) sizes[j]) / ((float) counts[j]);
            float wideAverage = ((float) sizes[wide]) / ((float) counts[wide]);
            // Narrow runs are accepted from 0 up to the midpoint of the narrow and wide averages.
            // Wide runs are accepted from that midpoint up to about twice the wide average.
            // Example: narrow average 2 and wide average 6 split at 4, and 10 wide runs summing 60
            // give a wide maximum of (120 + 1.5) / 10 = 12.15.
            maxes[j] = mins[wide] = (narrowAverage + wideAverage) / 2.0f;
            maxes[wide] = (sizes[wide] * 2.0f + 1.5f) / counts[wide];
        }
        while (true) {
            int pattern = CHARACTER_ENCODINGS[decodeRowResult.charAt(checkIndex)];
            for (int j = 6; j >= 0; j--) {
                int category = (j & 1) + ((pattern & 1) * 2);
                float size = (float) counters[start + j];
                if (size < mins[category] || size > maxes[category]) {
                    throw ScanException.getInstance();
                }
                pattern >>= 1;
            }
            if (checkIndex < end) {
                start += 8;
                checkIndex++;
            } else {
                return;
            }
        }
    }
}
