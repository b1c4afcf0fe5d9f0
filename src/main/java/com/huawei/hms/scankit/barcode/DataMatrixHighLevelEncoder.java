/*
 * Turns a message into Data Matrix codeword chars. encode builds one EncoderContext and hands it
 * to one segment encoder at a time. Each encoder reads input from context.position, appends
 * codewords, and may ask for another encoder through setState, as C40Encoder does with
 * setState(0). selectMode is the look-ahead those encoders call: it prices the rest of the input
 * in every mode and names the cheapest. When the input runs out, encode closes the last segment
 * and pads the output to the capacity of the chosen symbol.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.util.ArrayUtils;

import java.util.Arrays;

/**
 * Encoder indices 0 to 5 follow the order of the encoders array in encode, and selectMode returns
 * indices in the same numbering.
 */
public final class DataMatrixHighLevelEncoder {

    // Padding character derived from its position in the output.
    private static char shiftChar(char c, int parityIndex) {
        // Example: c = 129 at position 2 gives 149 * 2 % 253 = 45, plus 1 plus 129 = 175. That is
        // kept because it is at most 254; larger sums drop by 254.
        int k = 149 * parityIndex % 253 + 1 + c;
        return (char) (k <= 254 ? k : k - 254);
    }

    /**
     * Encodes the message with the six segment encoders, switching between them as the state asks,
     * and pads the result up to the symbol capacity.
     */
    public static String encode(String msg, DataMatrixShapeHint preferredShapeMode, Dimension minSize, Dimension maxSize) {
        AsciiEncoder asciiEncoder = new AsciiEncoder();
        C40Encoder c40Encoder = new C40Encoder();
        TextEncoder textEncoder = new TextEncoder();
        X12Encoder x12Encoder = new X12Encoder();
        EdifactEncoder edifactEncoder = new EdifactEncoder();
        Base256Encoder base256Encoder = new Base256Encoder();
        // An encoder's position in this array is the state number shared by the encoders,
        // selectMode and the loop below, so reordering the array changes which encoder each number
        // runs.
        SegmentEncoder[] encoders = new SegmentEncoder[]{
                asciiEncoder,
                c40Encoder,
                textEncoder,
                x12Encoder,
                edifactEncoder,
                base256Encoder,
        };
        // One context carries the input, the read position, the output and any pending state
        // across every encoder call.
        EncoderContext state = new EncoderContext(msg);
        // Set before any encoder runs, because encoders such as C40Encoder look up symbol info
        // while they encode.
        state.setSymbolShape(preferredShapeMode);
        state.setSizeConstraints(minSize, maxSize);
        // Either recognized prefix, together with the shared suffix, becomes one marker char (236
        // or 237). Position then skips 7 input chars so they are not encoded again.
        if (msg.startsWith(StringDecoder.StringLookup.decode(16772)) && msg.endsWith(StringDecoder.StringLookup.decode(16773))) {
            state.appendChar((char) 236);
            state.setOffset(2);
            state.position += 7;
        } else if (msg.startsWith(StringDecoder.StringLookup.decode(16774)) && msg.endsWith(StringDecoder.StringLookup.decode(16773))) {
            state.appendChar((char) 237);
            state.setOffset(2);
            state.position += 7;
        }
        // Encoding always starts at index 0, the ASCII encoder.
        int currentState = 0;
        // Encoders request a switch through state.getState(), and a negative value keeps the
        // current encoder. clearState must follow so the same request is not taken again on the
        // next pass.
        while (state.hasMore()) {
            // Each pass runs the current encoder once; the loop ends only when the context reports
            // no more input.
            if (currentState >= 0 && currentState < encoders.length) {
                SegmentEncoder currentEncoder = encoders[currentState];
                currentEncoder.encode(state);
            }
            if (state.getState() >= 0) {
                currentState = state.getState();
                state.clearState();
            }
        }
        // The length is read before any trailing char is appended.
        int length = state.getLength();
        // This must run before getCapacity, which reads from the symbol info it prepares.
        state.updateSymbolInfo();
        int maxLength = state.getSymbolInfo().getCapacity();
        // Ending in encoder 1, 2 or 3 with room left appends 254 before padding. Endings in 0, 4
        // or 5 get none.
        if (length < maxLength && currentState != 0 && currentState != 5 &&
                currentState != 4) {
            state.appendChar((char) 254);
        }
        StringBuilder output = state.getOutput();
        // Only the first pad is a plain 129. Each later pad goes through shiftChar with its
        // 1-based position, so the pad at index 10 uses 11.
        if (output.length() < maxLength) {
            output.append((char) 129);
        }
        // Example: 5 data chars and capacity 8 give a plain 129 at index 5, then shiftChar(129, 7)
        // and shiftChar(129, 8).
        while (output.length() < maxLength) {
            output.append(shiftChar((char) 129, output.length() + 1));
        }
        // The output now has exactly maxLength chars, unless the encoded data was already that
        // long or longer.
        return state.getOutput().toString();
    }

    // Picks the encoder index that gives the shortest output from startPos on.
    static int selectMode(CharSequence msg, int startPos, int currentMode) {
        // At or past the end of input, the current mode is kept.
        if (startPos >= msg.length()) {
            return currentMode;
        }
        // One running cost per encoder index, counted in codewords, for encoding from startPos on;
        // the fractions come from modes that pack several chars into fewer codewords.
        float[] charCounts;
        // Staying in the current mode starts free. Switching costs 1 from mode 0 and 2 from any
        // other mode, plus 0.25 more for index 5.
        if (currentMode == 0) {
            charCounts = new float[]{0, 1, 1, 1, 1, 1.25f};
        } else {
            charCounts = new float[]{1, 2, 2, 2, 2, 2.25f};
            // Example: current mode 3 gives starting costs 1, 2, 2, 0, 2, 2.25.
            charCounts[currentMode] = 0;
        }
        // Counts the input chars read so far; the loop ends only through a return.
        int charsProcessed = 0;
        while (true) {
            // At end of input, index 0 wins any tie. Indices 5, 4, 2 or 3 win only as the single
            // minimum, and otherwise 1 is returned.
            if (startPos + charsProcessed == msg.length()) {
                // Example: current mode 1 and remaining input "AB" give costs 3, 1.33, 4.67, 3.33,
                // 3.5 and 4.25, which round to 3, 2, 5, 4, 4 and 5. Index 1 is the only minimum,
                // none of the tests below match, and 1 is returned.
                byte[] charType = new byte[6];
                int[] intCharCounts = new int[6];
                int min = fillCounts(charCounts, intCharCounts, Integer.MAX_VALUE, charType);
                int otherCount = sumCounts(charType);
                if (ArrayUtils.isValidIndex(intCharCounts, 0) && intCharCounts[0] == min) {
                    return 0;
                }
                if (otherCount == 1 && ArrayUtils.isValidIndex(charType, 5) && charType[5] > 0) {
                    return 5;
                }
                if (otherCount == 1 && ArrayUtils.isValidIndex(charType, 4) && charType[4] > 0) {
                    return 4;
                }
                if (otherCount == 1 && ArrayUtils.isValidIndex(charType, 2) && charType[2] > 0) {
                    return 2;
                }
                if (otherCount == 1 && ArrayUtils.isValidIndex(charType, 3) && charType[3] > 0) {
                    return 3;
                }
                return 1;
            }
            char c = msg.charAt(startPos + charsProcessed);
            charsProcessed++;
            // In index 0 a digit costs half a unit and a char in 0x80 to 0xFF costs 2. Non-digits
            // first round up, so a lone digit still takes a whole unit.
            if (isDigit(c)) {
                // Because a digit adds 0.5 with no rounding, two digits share one unit: "12" costs
                // 1, while "1A" costs ceil(0.5) + 1 = 2.
                charCounts[0] += 0.5f;
            } else if (isExtended(c)) {
                charCounts[0] = (float) Math.ceil(charCounts[0]);
                charCounts[0] += 2;
            } else {
                charCounts[0] = (float) Math.ceil(charCounts[0]);
                charCounts[0]++;
            }
            // Indices 1 to 3 are priced in thirds, matching the two codewords per three values
            // that C40Encoder's packTriplet writes. A char in the index's basic set costs 2/3, and
            // other chars cost more.
            if (1 < charCounts.length) {
                if (isUpperAlnum(c)) {
                    charCounts[1] += 2.0f / 3.0f;
                } else if (isExtended(c)) {
                    charCounts[1] += 8.0f / 3.0f;
                } else {
                    charCounts[1] += 4.0f / 3.0f;
                }
            }
            if (2 < charCounts.length) {
                if (isLowerAlnum(c)) {
                    charCounts[2] += 2.0f / 3.0f;
                } else if (isExtended(c)) {
                    charCounts[2] += 8.0f / 3.0f;
                } else {
                    charCounts[2] += 4.0f / 3.0f;
                }
            }
            if (3 < charCounts.length) {
                if (isAlnumOrSeparator(c)) {
                    charCounts[3] += 2.0f / 3.0f;
                } else if (isExtended(c)) {
                    charCounts[3] += 13.0f / 3.0f;
                } else {
                    charCounts[3] += 10.0f / 3.0f;
                }
            }
            if (4 < charCounts.length) {
                if (isPrintable(c)) {
                    charCounts[4] += 3.0f / 4.0f;
                } else if (isExtended(c)) {
                    charCounts[4] += 17.0f / 4.0f;
                } else {
                    charCounts[4] += 13.0f / 4.0f;
                }
            }
            if (5 < charCounts.length) {
                // isUnused is always false, so index 5 grows by exactly 1 per char.
                if (isUnused(c)) {
                    charCounts[5] += 4;
                } else {
                    charCounts[5] += 1;
                }
            }
            // After 4 or more chars, a mode is returned only when a rule below fires; otherwise
            // scanning continues.
            if (charsProcessed >= 4) {
                // The costs are rounded up afresh on every pass, while the float totals keep
                // adding up.
                int[] bestEncodationCounts = new int[6];
                byte[] bestEncodationStarts = new byte[6];
                fillCounts(charCounts, bestEncodationCounts, Integer.MAX_VALUE, bestEncodationStarts);
                int count = sumCounts(bestEncodationStarts);
                int asciiCount = bestEncodationCounts[0];
                int base256Count = bestEncodationCounts[5];
                // Example: current mode 0 and input "1234" give costs 2, 3.67, 3.67, 3.67, 4 and
                // 5.25, which round to 2, 4, 4, 4, 4 and 6. Index 0 is strictly lowest, so 0 is
                // returned after the fourth char.
                if (asciiCount < base256Count
                        && asciiCount < bestEncodationCounts[1]
                        && asciiCount < bestEncodationCounts[2]
                        && asciiCount < bestEncodationCounts[3]
                        && asciiCount < bestEncodationCounts[4]) {
                    return 0;
                }
                // Index 5 also wins when none of indices 1 to 4 is among the minima.
                if (base256Count < asciiCount ||
                        (bestEncodationStarts[1] + bestEncodationStarts[2] + bestEncodationStarts[3] + bestEncodationStarts[4] == 0)) {
                    return 5;
                }
                // A single minimum marks exactly one index, so at most one of these three tests
                // can pass. A single minimum at index 1 that gets this far goes to the margin
                // test, and if that also fails, the scan reads another char.
                if (count == 1 && bestEncodationStarts[4] > 0) {
                    return 4;
                }
                if (count == 1 && bestEncodationStarts[2] > 0) {
                    return 2;
                }
                if (count == 1 && bestEncodationStarts[3] > 0) {
                    return 3;
                }
                // Index 1 needs a margin of more than 1 over 0, 2, 4 and 5. On a tie with 3, a
                // separator (CR, '*' or '>') met before any char outside isAlnumOrSeparator picks
                // 3.
                if (bestEncodationCounts[1] + 1 < asciiCount && bestEncodationCounts[1] + 1 < base256Count
                        && bestEncodationCounts[1] + 1 < bestEncodationCounts[4]
                        && bestEncodationCounts[1] + 1 < bestEncodationCounts[2]) {
                    if (bestEncodationCounts[1] < bestEncodationCounts[3]) {
                        return 1;
                    }
                    if (bestEncodationCounts[1] == bestEncodationCounts[3]) {
                        for (int p = startPos + charsProcessed + 1; p < msg.length(); p++) {
                            char tc = msg.charAt(p);
                            if (isSeparator(tc)) {
                                return 3;
                            }
                            if (!isAlnumOrSeparator(tc)) {
                                break;
                            }
                        }
                        // Reached when the look-ahead meets a char outside isAlnumOrSeparator, or
                        // the end of input, before any separator.
                        return 1;
                    }
                }
            }
        }
    }

    /**
     * Rounds each cost up, stores it, and marks every index equal to the minimum; a smaller
     * minimum clears earlier marks. Example: rounded costs 3, 3, 4, 3, 5, 6 mark indices 0, 1 and
     * 3 and return 3.
     */
    private static int fillCounts(float[] charCounts, int[] bestEncodationCounts, int min, byte[] charType) {
        // Clears any marks already in the array so that only this call's minima are counted.
        Arrays.fill(charType, (byte) 0);
        for (int i = 0; i < 6; i++) {
            // Rounding up makes a partly used codeword count as a whole one, so 3.25 becomes 4.
            int count = (int) Math.ceil(charCounts[i]);
            bestEncodationCounts[i] = count;
            if (min > count) {
                Arrays.fill(charType, (byte) 0);
                min = count;
            }
            if (min == count) {
                charType[i]++;
            }
        }
        return min;
    }

    /**
     * This is the number of indices tied at the minimum, and 1 means a unique winner.
     */
    private static int sumCounts(byte[] charType) {
        int otherCount = 0;
        for (int i = 0; i < 6; i++) {
            otherCount += charType[i];
        }
        return otherCount;
    }

    /**
     * Returns the length of the digit run from startPos, or 0 when startPos is at or past the end.
     * Example: "12a" from 0 gives 2.
     */
    public static int countDigits(CharSequence msg, int startPos) {
        int len = msg.length();
        int idx = startPos;
        if (idx < len) {
            char ch = msg.charAt(idx);
            // When idx reaches len, ch still holds the last digit, so the idx < len test is what
            // stops the loop at the end of input; "12" from 0 returns 2.
            while (isDigit(ch) && idx < len) {
                idx++;
                if (idx < len) {
                    ch = msg.charAt(idx);
                }
            }
        }
        return idx - startPos;
    }

    /**
     * Always throws. The hex form is left-padded to 4 chars with a prefix of a lookup string, so
     * hex "e9" takes its first 2 chars.
     */
    static void throwIllegalCharacter(char c) {
        String hex = Integer.toHexString(c);
        String s = hex;
        if (4 - s.length() > 0) {
            String zeros = StringDecoder.StringLookup.decode(16775).substring(0, 4 - s.length());
            s = zeros + hex;
        }
        throw new IllegalArgumentException(StringDecoder.StringLookup.decode(16776) + c + StringDecoder.StringLookup.decode(16777) + s + ")");
    }

    static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    static boolean isExtended(char ch) {
        // Chars 128 to 255 cost extra in every mode in selectMode, for example 2 in index 0.
        return ch >= '\u0080' && ch <= '\u00ff';
    }

    private static boolean isUpperAlnum(char ch) {
        // Space counts together with uppercase letters and digits as the cheap set for index 1.
        return ch == 32 || (ch >= 'A' && ch <= 'Z')
                || (ch >= '0' && ch <= '9');
    }

    /**
     * Covers 32 through 94, space to '^'.
     */
    private static boolean isPrintable(char ch) {
        return ch >= ' ' && ch <= '^';
    }

    private static boolean isLowerAlnum(char ch) {
        // Space counts together with lowercase letters and digits as the cheap set for index 2.
        return ch == 32 || (ch >= 'a' && ch <= 'z')
                || (ch >= '0' && ch <= '9');
    }

    private static boolean isAlnumOrSeparator(char ch) {
        // CR, '*' and '>' join space, uppercase letters and digits, both for index 3's cost and to
        // end the look-ahead in the tie-break.
        return isSeparator(ch) || ch == 32 || (ch >= 'A' &&
                ch <= 'Z') || (ch >= '0' && ch <= '9');
    }

    private static boolean isUnused(char ch) {
        return false;
    }

    private static boolean isSeparator(char ch) {
        // Also tested on its own in the tie-break, where finding any of these three chars picks
        // index 3.
        return ch == 13 || ch == 42 || ch == 62;
    }
}
