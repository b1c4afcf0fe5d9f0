/*
 * Encodes characters from the shared EncoderContext in 6-bit form. encode reads from the context's
 * position, maps each character through appendChar into a buffer of values, and writes every four
 * values as three characters through encodeGroup. After each group it asks
 * DataMatrixHighLevelEncoder.selectMode whether mode 4 still applies, and leaves the loop when it
 * does not. finish then either writes the leftover values as a shorter group or moves position
 * back so another mode re-reads them, and it always sets the context state back to 0.
 */
package com.huawei.hms.scankit.barcode;

/**
 * Converts input into 6-bit values and packs each full group of four into three output characters.
 * The block size is 4.
 */
final class EdifactEncoder implements SegmentEncoder {
    /**
     * Returns 4, the value that encode compares with selectMode's answer after every group it
     * writes.
     */
    public int getMode() {
        return 4;
    }

    /**
     * Consumes one input character per loop turn but writes output only per four values, so
     * position can run up to three characters ahead of the output until finish settles the tail.
     */
    @Override
    public void encode(EncoderContext context) {
        StringBuilder sb = new StringBuilder();
        while (context.hasMore()) {
            appendChar(context.currentChar(), sb);
            // Advancing before the selectMode check makes the check start at the first character
            // not yet consumed.
            context.position++;
            // Flush as soon as four values are buffered, so the buffer never holds more than three
            // values between iterations.
            if (sb.length() >= 4) {
                context.appendString(encodeGroup(sb, 0));
                // One value is added per turn, so the buffer holds exactly four here and is empty
                // after the delete.
                sb.delete(0, 4);
                // After each full group, stay in this mode only while the mode selector still
                // picks this block size for the rest of the input. Otherwise return to state 0.
                if (DataMatrixHighLevelEncoder.selectMode(context.getInput(), context.position, getMode()) != getMode()) {
                    context.setState(0);
                    break;
                }
            }
        }
        // The trailing 0x1F value makes finish always see at least one value, even when no partial
        // group is left.
        sb.append('\u001f');
        // Example: with two values left over, finish receives three, the two real values plus 31.
        finish(context, sb);
    }

    /**
     * Handles the buffered tail. The tail is either written out as a short group or given back to
     * the input by rewinding position. State is reset to 0 whichever happens, including on
     * exception.
     */
    private static void finish(EncoderContext context, CharSequence charSequence) {
        try {
            int length = charSequence.length();
            // encode never reaches this, because it always appends the terminator first.
            if (length == 0) {
                return;
            }
            if (length == 1) {
                // Sizes the symbol for the output already written before the spare slots are
                // measured.
                context.updateSymbolInfo();
                int capacity = context.getSymbolInfo().getCapacity() - context.getLength();
                int remaining = context.remaining();
                // A new lookup happens only when no slot is spare, because updateSymbolInfo keeps
                // any info whose capacity already covers one more codeword.
                if (remaining > capacity) {
                    context.updateSymbolInfo(context.getLength() + 1);
                    capacity = context.getSymbolInfo().getCapacity() - context.getLength();
                }
                // Only the terminator is buffered, and the remaining input fits into two or fewer
                // spare slots: nothing is written.
                if (remaining <= capacity && capacity <= 2) {
                    return;
                }
            }
            // encode leaves at most three real values plus the terminator, so four is the most
            // finish accepts.
            if (length > 4) {
                throw new IllegalStateException(StringTable.Lookup.get(8084));
            }
            // rest counts only the real values and leaves out the terminator.
            int rest = length - 1;
            // The terminator is packed with the real values, for example two values plus 31 make
            // three values and so three characters.
            String encodedGroup = encodeGroup(charSequence, 0);
            // At the end of input with at most two real values, the characters are normally handed
            // back. Three or more spare slots after sizing mean the group is written instead.
            boolean restoreInput = !context.hasMore() && rest <= 2;
            if (rest <= 2) {
                // Makes sure the symbol can hold the output plus one codeword for each real value.
                context.updateSymbolInfo(context.getLength() + rest);
                if (context.getSymbolInfo().getCapacity() - context.getLength() >= 3) {
                    // Grows the symbol, if needed, to hold the whole packed group that is about to
                    // be written.
                    context.updateSymbolInfo(context.getLength() + encodedGroup.length());
                    restoreInput = false;
                }
            }
            if (restoreInput) {
                // Clearing the symbol info makes the next sizing call look it up again for the
                // output as it stands.
                context.resetSymbolInfo();
                // Rewinding by the number of real values lets the next mode encode those
                // characters again.
                context.position -= rest;
            } else {
                // Reached when input remains because another mode was chosen, when three real
                // values are buffered, or when the symbol still had at least three spare slots.
                context.appendString(encodedGroup);
            }
        } finally {
            context.setState(0);
        }
    }

    /**
     * Characters ' '..'?' (32..63) are kept as they are. Characters '@'..'^' map to 0..30 by
     * subtracting 64. Anything else fails.
     */
    private static void appendChar(char c, StringBuilder sb) {
        if (c >= ' ' && c <= '?') {
            // Example: '5' (53) is stored as 53, and 'A' (65) is stored as 1 by the branch below.
            sb.append(c);
        } else if (c < '@' || c > '^') {
            DataMatrixHighLevelEncoder.throwIllegalCharacter(c);
            throw null;
        } else {
            // '@' becomes 0 and '^' becomes 30, so every stored value fits in 6 bits.
            sb.append((char) (c - '@'));
        }
    }

    // Packs up to four 6-bit values into up to three bytes.
    private static String encodeGroup(CharSequence charSequence, int i) {
        // i is the start offset. Both callers pass 0, so length is the whole buffer.
        int length = charSequence.length() - i;
        if (length != 0) {
            // Example: values 1,2,3,4 give packed 270532, which yields the characters 4, 32 and
            // 196. One value gives one character, two give two, and three or four give three.
            int packed = (charSequence.charAt(i) << 18) + ((length >= 2 ? charSequence.charAt(i + 1) : 0) << 12) + ((length >= 3 ? charSequence.charAt(i + 2) : 0) << 6) + (length >= 4 ? charSequence.charAt(i + 3) : 0);
            // Each output character is one byte of the 24-bit packed value, taken high byte first.
            char first = (char) ((packed >> 16) & 255);
            char second = (char) ((packed >> 8) & 255);
            char third = (char) (packed & 255);
            StringBuilder sb = new StringBuilder(3);
            sb.append(first);
            if (length >= 2) {
                sb.append(second);
            }
            if (length >= 3) {
                sb.append(third);
            }
            return sb.toString();
        }
        // encode never passes an empty buffer, because it flushes only at four values and finish
        // always gets the terminator.
        throw new IllegalStateException(StringTable.Lookup.get(8083));
    }
}
