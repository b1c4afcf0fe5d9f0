/*
 * Constant tables for moving an Aztec encoder between its five character modes, indexed in the
 * order of MODE_NAMES. TRANSITION_TABLE gives the cost and bits of a latch, SHIFT_CODES the code
 * of a one-character shift, and CHAR_MAP each byte's code per mode. The static initialiser fills
 * all three once, and nothing here changes them afterwards.
 */
package com.huawei.hms.scankit.barcode;

import java.util.Arrays;

/**
 * The Aztec character modes (0 upper, 1 lower, 2 digit, 3 mixed, 4 punctuation): the latch codes
 * between them, the shift codes, and each byte's code in each mode.
 */
final class EncodingTables {
    static final String[] MODE_NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /** Latch from mode [i] to mode [j]: bit count in the high 16 bits, the code below. */
    static final int[][] TRANSITION_TABLE = {
        {0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
        {(9 << 16) + (30 << 4) + 14, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
        {(4 << 16) + 14, (9 << 16) + (14 << 5) + 28, 0, (9 << 16) + (14 << 5) + 29,
            (14 << 16) + (14 << 10) + (29 << 5) + 30},
        {(5 << 16) + 29, (5 << 16) + 28, (10 << 16) + (29 << 5) + 30, 0, (5 << 16) + 30},
        {(5 << 16) + 31, (10 << 16) + (31 << 5) + 28, (10 << 16) + (31 << 5) + 30,
            (10 << 16) + (31 << 5) + 29, 0},
    };

    /** Shift from mode [i] to mode [j] for one character, -1 where there is none. */
    static final int[][] SHIFT_CODES = new int[6][6];

    /** The code of byte c in mode m, 0 where the mode lacks it. */
    static final int[][] CHAR_MAP = new int[5][256];

    static {
        for (int[] codes : SHIFT_CODES) {
            Arrays.fill(codes, -1);
        }
        // Only these six pairs have a shift. Every other entry, including all of index 5, stays
        // -1.
        SHIFT_CODES[0][4] = 0;
        SHIFT_CODES[1][4] = 0;
        SHIFT_CODES[1][0] = 28;
        SHIFT_CODES[3][4] = 0;
        SHIFT_CODES[2][4] = 0;
        SHIFT_CODES[2][0] = 15;

        // Mixed mode gets space from its own array below; punct has no space code.
        CHAR_MAP[0][' '] = 1;
        CHAR_MAP[1][' '] = 1;
        CHAR_MAP[2][' '] = 1;
        for (int c = 'A'; c <= 'Z'; c++) {
            // Example: 'A' gets 2 and 'Z' gets 27, since codes 0 and 1 are taken.
            CHAR_MAP[0][c] = c - 'A' + 2;
        }
        for (int c = 'a'; c <= 'z'; c++) {
            CHAR_MAP[1][c] = c - 'a' + 2;
        }
        for (int c = '0'; c <= '9'; c++) {
            CHAR_MAP[2][c] = c - '0' + 2;
        }
        CHAR_MAP[2][','] = 12;
        CHAR_MAP[2]['.'] = 13;
        // The array index is the code, so ' ' at index 1 gets code 1 and 127 at index 27 gets code
        // 27.
        int[] mixed = {0, ' ', 1, 2, 3, 4, 5, 6, 7, '\b', '\t', '\n', 11, '\f', '\r', 27, 28, 29, 30, 31,
            '@', '\\', '^', '_', '`', '|', '~', 127};
        for (int i = 0; i < mixed.length; i++) {
            CHAR_MAP[3][mixed[i]] = i;
        }
        int[] punct = {0, '\r', 0, 0, 0, 0, '!', '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',',
            '-', '.', '/', ':', ';', '<', '=', '>', '?', '[', ']', '{', '}'};
        for (int i = 0; i < punct.length; i++) {
            // The placeholder zeros are skipped, so no byte gets punct codes 0 or 2 to 5, and '\r'
            // gets code 1 here as well as 14 in mixed mode.
            if (punct[i] > 0) {
                CHAR_MAP[4][punct[i]] = i;
            }
        }
    }

    private EncodingTables() {
    }
}
