/*
 * Models one immutable candidate in a cost-driven search for the shortest bit encoding of a byte
 * string. Each state holds the chain of emitted tokens, the current mode, the number of bytes
 * pending in an open binary shift, and the total bit cost so far. Transition methods return new
 * states extended by a latch, shift, character or binary byte. isBetterThan lets the search
 * discard dominated candidates, and encode replays the token chain into a BitRow.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.util.ArrayUtils;

import java.util.LinkedList;
import java.util.Locale;

final class EncodingState {

    /**
     * Search root: an empty token chain, mode 0, no pending bytes and zero cost.
     */
    static final EncodingState INITIAL_STATE = new EncodingState(Token.EMPTY, 0, 0, 0);

    private final Token token;

    /**
     * Index into the rows of TRANSITION_TABLE and SHIFT_CODES, and into MODE_NAMES.
     */
    private final int mode;

    /**
     * Number of bytes in the open binary shift; 0 when none is open.
     */
    private final int count;

    /**
     * Total bits emitted so far, used to rank states.
     */
    private final int cost;

    int getCount() {
        return count;
    }

    int getCost() {
        return cost;
    }

    EncodingState addCharacter(int value, int bitMask) {
        int costIncrement = cost;
        Token nextToken = token;
        int modeIndex = mode;
        // Switching modes first emits a latch. Its table entry packs the code in the low 16 bits
        // and the code's bit length in the upper bits.
        if (value != modeIndex) {
            int bits = EncodingTables.TRANSITION_TABLE[modeIndex][value];
            int modeValue = 0xFFFF & bits;
            int modeBits = bits >> 16;
            nextToken = nextToken.add(modeValue, modeBits);
            costIncrement += modeBits;
        }
        // Mode 2 characters take 4 bits; all others take 5.
        int bitsUsed = value == 2 ? 4 : 5;
        nextToken = nextToken.add(bitMask, bitsUsed);
        // The result has no open binary shift, and its cost includes both the latch and the
        // character bits.
        return new EncodingState(nextToken, value, 0, costIncrement + bitsUsed);
    }

    EncodingState shiftAndAppend(int shiftMode, int value) {
        Token nextToken = token;
        // The shift code uses the width of the current mode, and the state keeps that mode because
        // a shift covers only the appended value.
        int modeBits = mode == 2 ? 4 : 5;
        if (mode >= 0) {
            int[][] codes = EncodingTables.SHIFT_CODES;
            // A shift code is emitted only when both indices lie within SHIFT_CODES.
            if (mode < codes.length && shiftMode >= 0) {
                int[] modeCodes = codes[mode];
                if (shiftMode < modeCodes.length) {
                    nextToken = nextToken.add(modeCodes[shiftMode], modeBits);
                }
            }
        }
        nextToken = nextToken.add(value, 5);
        return new EncodingState(nextToken, mode, 0, cost + modeBits + 5);
    }

    EncodingState addBinaryShiftChar(int index) {
        Token nextToken = token;
        int modeValue = mode;
        int costIncrement = cost;
        // States in mode 4 or 2 first latch to mode 0 and pay that latch's cost before adding a
        // byte.
        if (modeValue == 4 || modeValue == 2) {
            int bits = EncodingTables.TRANSITION_TABLE[modeValue][0];
            int modeIndex = 0xFFFF & bits;
            int modeBits = bits >> 16;
            nextToken = nextToken.add(modeIndex, modeBits);
            costIncrement += modeBits;
            modeValue = 0;
        }
        int byteCount = count;
        int byteBits;
        // Per-byte cost: a new run (count 0) and byte 31 cost 18 bits, byte 62 costs 9, and every
        // other byte costs 8. Three bytes starting from count 0 therefore cost 18 + 8 + 8 = 34.
        if (byteCount == 0 || byteCount == 31) {
            byteBits = 18;
        } else if (byteCount == 62) {
            byteBits = 9;
        } else {
            byteBits = 8;
        }
        EncodingState state = new EncodingState(nextToken, modeValue, byteCount + 1, costIncrement + byteBits);
        // close the binary shift once it reaches its longest length
        if (state.count == 2078) {
            // index + 1, because the byte at index belongs to the run being closed.
            state = state.endBinaryShift(index + 1);
        }
        return state;
    }

    EncodingState endBinaryShift(int index) {
        if (count == 0) {
            return this;
        }
        Token nextToken = token;
        int requirement = count;
        // The run covers the last count bytes before index; index 10 and count 3 give bytes 7 to
        // 9. Cost is unchanged because addBinaryShiftChar already charged those bits.
        nextToken = nextToken.addBinaryShift(index - requirement, requirement);
        return new EncodingState(nextToken, mode, 0, cost);
    }

    boolean isBetterThan(EncodingState state) {
        // This state is charged the cost of latching into the other state's mode. It also takes a
        // 10-bit penalty when the other has an open binary shift that this one lacks or exceeds in
        // length. Ties count as better.
        int newCost = cost + (EncodingTables.TRANSITION_TABLE[mode][state.mode] >> 16);
        if (state.count > 0 && (count == 0 || count > state.count)) {
            newCost += 10;
        }
        return newCost <= state.cost;
    }

    BitRow encode(byte[] bytes) {
        // Closes any open binary shift at the end of the input before the chain is read.
        EncodingState state = endBinaryShift(bytes.length);
        LinkedList<Token> tokens = new LinkedList<>();
        // Tokens link backward to their predecessor, so prepending rebuilds first-to-last order.
        for (Token token = state.token; token != null; token = token.getPrevious()) {
            tokens.addFirst(token);
        }
        BitRow bits = new BitRow();
        for (Token token : tokens) {
            token.appendTo(bits, bytes);
        }
        return bits;
    }

    private EncodingState(Token token, int mode, int count, int cost) {
        this.token = token;
        this.mode = mode;
        this.count = count;
        this.cost = cost;
    }

    int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        String[] modeNames = EncodingTables.MODE_NAMES;
        // Rejects a mode that has no name rather than formatting a wrong entry.
        if (!ArrayUtils.isValidIndex(modeNames, mode)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return String.format(
                Locale.ENGLISH,
                StringTable.Lookup.get(10203),
                modeNames[mode],
                cost,
                count);
    }
}
