/*
 * Turns bytes into an Aztec symbol in one static call. encode gets the data bits from
 * highLevelEncode and picks the smallest compact or full symbol that holds the stuffed bits plus
 * the check share, or checks a size the caller chose. It adds Reed-Solomon words, writes all words
 * layer by layer into a BitMatrix, then draws the mode message, the bull's-eye and, for full
 * symbols, the reference grid.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Encodes bytes as an Aztec symbol. The text becomes the shortest sequence of mode codes and
 * binary shifts found over all EncodingStates; the bits are cut into words with bit stuffing,
 * Reed-Solomon check words are added (the Galois fields come from the ZXing library), and the
 * words are laid out in layers around the bull's-eye and the mode message.
 */
final class AztecEncoder {
    /**
     * Codeword size in bits, indexed by layer count: 1 to 2 layers use 6, 3 to 8 use 8, 9 to 22
     * use 10, and 23 to 32 use 12.
     */
    private static final int[] WORD_SIZE = {
        4, 6, 6, 8, 8, 8, 8, 8, 8, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
        12, 12, 12, 12, 12, 12, 12, 12, 12, 12
    };

    private AztecEncoder() {
    }

    /**
     * @param minEccPercent share of check words, in percent of the data bits
     * @param userLayers 0 picks the smallest symbol; a negative count asks for a compact symbol
     */
    static AztecCode encode(byte[] data, int minEccPercent, int userLayers) {
        BitRow bits = highLevelEncode(data);
        // The check share plus 11 bits, computed on the unstuffed size, e.g. 100 data bits at 23
        // percent give 23 + 11 = 34 check bits and 134 bits to place.
        int eccBits = bits.getSize() * minEccPercent / 100 + 11;
        int totalSizeBits = bits.getSize() + eccBits;
        boolean compact;
        int layers;
        int totalBitsInLayer;
        int wordSize;
        BitRow stuffedBits;
        // A size the caller chose skips the search but must still fit, or IllegalArgumentException
        // is thrown.
        if (userLayers != 0) {
            compact = userLayers < 0;
            layers = Math.abs(userLayers);
            // Compact symbols allow 1 to 4 layers and full ones 1 to 32, e.g. userLayers -3 means
            // compact with 3 layers, and 33 is refused.
            if (layers > (compact ? 4 : 32)) {
                throw new IllegalArgumentException("Illegal value " + userLayers + " for layers");
            }
            totalBitsInLayer = totalBitsInLayer(layers, compact);
            wordSize = WORD_SIZE[layers];
            stuffedBits = stuffBits(bits, wordSize);
            // Bits left after dropping a trailing part-word, since only whole words are placed.
            int usableBitsInLayers = totalBitsInLayer - (totalBitsInLayer % wordSize);
            // A compact symbol with more than 64 data words is also refused, because its mode
            // message stores words-1 in 6 bits.
            if (stuffedBits.getSize() + eccBits > usableBitsInLayers
                || (compact && stuffedBits.getSize() > wordSize * 64)) {
                throw new IllegalArgumentException("Data to large for user specified layer");
            }
        } else {
            wordSize = 0;
            stuffedBits = null;
            // Tries sizes from the smallest: i = 0 to 3 are compact symbols of 1 to 4 layers, and
            // i = 4 to 32 are full symbols of 4 to 32 layers. Full symbols of 1 to 3 layers are
            // never chosen here.
            for (int i = 0; ; i++) {
                if (i > 32) {
                    throw new IllegalArgumentException("Data too large for an Aztec code");
                }
                compact = i <= 3;
                layers = compact ? i + 1 : i;
                totalBitsInLayer = totalBitsInLayer(layers, compact);
                // A quick reject on the unstuffed size; stuffing never shortens the bits, so a
                // size too small here stays too small.
                if (totalSizeBits > totalBitsInLayer) {
                    continue;
                }
                // Stuffing depends only on the word size, so it is redone only when that size
                // changes, e.g. going from 2 to 3 layers changes words from 6 to 8 bits.
                if (stuffedBits == null || wordSize != WORD_SIZE[layers]) {
                    wordSize = WORD_SIZE[layers];
                    stuffedBits = stuffBits(bits, wordSize);
                }
                int usableBitsInLayers = totalBitsInLayer - (totalBitsInLayer % wordSize);
                if (compact && stuffedBits.getSize() > wordSize * 64) {
                    continue;
                }
                if (stuffedBits.getSize() + eccBits <= usableBitsInLayers) {
                    break;
                }
            }
        }
        // Fills every whole word of the chosen layers, data words first and check words after,
        // with leading zero bits for any remainder.
        BitRow messageBits = generateCheckWords(stuffedBits, totalBitsInLayer, wordSize);
        int messageSizeInWords = stuffedBits.getSize() / wordSize;
        BitRow modeMessage = new BitRow();
        // Compact: 2 bits of layers-1 and 6 bits of words-1 make 2 four-bit words, and 5 check
        // words bring them to 28 bits. E.g. 2 layers and 20 words give 01 010011.
        if (compact) {
            modeMessage.appendBits(layers - 1, 2);
            modeMessage.appendBits(messageSizeInWords - 1, 6);
            modeMessage = generateCheckWords(modeMessage, 28, 4);
        } else {
            // Full: 5 bits of layers-1 and 11 bits of words-1 make 4 data words, and 6 check words
            // bring them to 40 bits.
            modeMessage.appendBits(layers - 1, 5);
            modeMessage.appendBits(messageSizeInWords - 1, 11);
            modeMessage = generateCheckWords(modeMessage, 40, 4);
        }

        // A full symbol has reference grid lines every 16 modules from the centre; alignmentMap
        // takes a position without them to one with them.
        int baseMatrixSize = (compact ? 11 : 14) + layers * 4;
        int[] alignmentMap = new int[baseMatrixSize];
        int matrixSize;
        if (compact) {
            matrixSize = baseMatrixSize;
            for (int i = 0; i < alignmentMap.length; i++) {
                alignmentMap[i] = i;
            }
        } else {
            // Adds one centre line plus two lines for every further 15 modules out, e.g. 4 layers
            // give base 30 and 30+1+2*(14/15) = 31, while 10 layers give base 54 and
            // 54+1+2*(26/15) = 57.
            matrixSize = baseMatrixSize + 1 + 2 * ((baseMatrixSize / 2 - 1) / 15);
            int origCenter = baseMatrixSize / 2;
            int center = matrixSize / 2;
            for (int i = 0; i < origCenter; i++) {
                // Position i lands i/15 modules further out, so one grid line is stepped over
                // every 15 modules, e.g. i = 15 maps to offset 16.
                int newOffset = i + i / 15;
                alignmentMap[origCenter - i - 1] = center - newOffset - 1;
                alignmentMap[origCenter + i] = center + newOffset + 1;
            }
        }
        BitMatrix matrix = new BitMatrix(matrixSize);
        // Each layer is two modules thick and is filled side by side, counter-clockwise from the
        // top left.
        for (int i = 0, rowOffset = 0; i < layers; i++) {
            // Side length walked in layer i, shrinking by 4 for each layer inward, e.g. a compact
            // 2-layer symbol walks 17 then 13. Each layer takes rowSize*8 bits: four sides of
            // rowSize module pairs.
            int rowSize = (layers - i) * 4 + (compact ? 9 : 12);
            for (int j = 0; j < rowSize; j++) {
                int columnOffset = j * 2;
                for (int k = 0; k < 2; k++) {
                    // Each of the four sides reads its own block of 2*rowSize bits, at offsets 0,
                    // 2, 4 and 6 times rowSize in the layer, and maps every position through
                    // alignmentMap so grid lines are stepped over.
                    if (messageBits.get(rowOffset + columnOffset + k)) {
                        matrix.set(alignmentMap[i * 2 + k], alignmentMap[i * 2 + j]);
                    }
                    if (messageBits.get(rowOffset + rowSize * 2 + columnOffset + k)) {
                        matrix.set(alignmentMap[i * 2 + j], alignmentMap[baseMatrixSize - 1 - i * 2 - k]);
                    }
                    if (messageBits.get(rowOffset + rowSize * 4 + columnOffset + k)) {
                        matrix.set(alignmentMap[baseMatrixSize - 1 - i * 2 - k],
                            alignmentMap[baseMatrixSize - 1 - i * 2 - j]);
                    }
                    if (messageBits.get(rowOffset + rowSize * 6 + columnOffset + k)) {
                        matrix.set(alignmentMap[baseMatrixSize - 1 - i * 2 - j], alignmentMap[i * 2 + k]);
                    }
                }
            }
            rowOffset += rowSize * 8;
        }
        drawModeMessage(matrix, compact, matrixSize, modeMessage);
        if (compact) {
            // Rings sit at distances 0, 2 and 4 from the centre (compact) or 0 to 6 (full), and
            // the mode message lies just outside, at distance 5 or 7.
            drawBullsEye(matrix, matrixSize / 2, 5);
        } else {
            drawBullsEye(matrix, matrixSize / 2, 7);
            // Grid lines every 16 modules from the centre, drawn as alternating dots whose phase
            // follows the centre's parity, e.g. matrixSize 57 draws lines at 28, 12 and 44.
            for (int i = 0, j = 0; i < baseMatrixSize / 2 - 1; i += 15, j += 16) {
                for (int k = (matrixSize / 2) & 1; k < matrixSize; k += 2) {
                    matrix.set(matrixSize / 2 - j, k);
                    matrix.set(matrixSize / 2 + j, k);
                    matrix.set(k, matrixSize / 2 - j);
                    matrix.set(k, matrixSize / 2 + j);
                }
            }
        }
        return new AztecCode(matrix);
    }

    /**
     * Keeps every cheapest way of encoding the text so far, one state per choice of mode, shift
     * or binary shift at each byte, dropping any state that another one beats.
     */
    private static BitRow highLevelEncode(byte[] text) {
        List<EncodingState> states = new ArrayList<>();
        states.add(EncodingState.INITIAL_STATE);
        for (int index = 0; index < text.length; index++) {
            // 0 past the end, so the last byte never forms a pair.
            int nextChar = index + 1 < text.length ? text[index + 1] : 0;
            int pairCode = 0;
            // CR LF, ". ", ", " and ": " have two-character codes 2 to 5 in mode 4 and are taken
            // as one symbol.
            if (text[index] == '\r' && nextChar == '\n') {
                pairCode = 2;
            } else if (nextChar == ' ') {
                pairCode = text[index] == '.' ? 3 : text[index] == ',' ? 4 : text[index] == ':' ? 5 : 0;
            }
            List<EncodingState> result = new ArrayList<>();
            if (pairCode > 0) {
                for (EncodingState state : states) {
                    EncodingState stateNoBinary = state.endBinaryShift(index);
                    result.add(stateNoBinary.addCharacter(4, pairCode));
                    if (state.getMode() != 4) {
                        result.add(stateNoBinary.shiftAndAppend(4, pairCode));
                    }
                    if (pairCode == 3 || pairCode == 4) {
                        // Period or comma, then space, in digit mode.
                        result.add(stateNoBinary.addCharacter(2, 16 - pairCode).addCharacter(2, 1));
                    }
                    // Only states whose count is above 0 may also take both bytes as binary-shift
                    // characters.
                    if (state.getCount() > 0) {
                        result.add(state.addBinaryShiftChar(index).addBinaryShiftChar(index + 1));
                    }
                }
                // Skips the second byte of the pair, which the pair code already covers.
                index++;
            } else {
                for (EncodingState state : states) {
                    addCharacterStates(state, text, index, result);
                }
            }
            // Pruning after every byte keeps the list small, since each state can branch several
            // ways per byte.
            states = simplify(result);
        }
        EncodingState best = states.get(0);
        for (EncodingState state : states) {
            if (state.getCost() < best.getCost()) {
                best = state;
            }
        }
        return best.encode(text);
    }

    private static void addCharacterStates(EncodingState state, byte[] text, int index,
        List<EncodingState> result) {
        // Masked to 0 to 255 because Java bytes are signed and the tables are indexed by unsigned
        // value.
        int ch = text[index] & 0xFF;
        boolean charInCurrentMode = EncodingTables.CHAR_MAP[state.getMode()][ch] > 0;
        EncodingState stateNoBinary = null;
        for (int mode = 0; mode <= 4; mode++) {
            int charInMode = EncodingTables.CHAR_MAP[mode][ch];
            if (charInMode > 0) {
                if (stateNoBinary == null) {
                    stateNoBinary = state.endBinaryShift(index);
                }
                // A mode is entered only when the current mode lacks the character, when it is the
                // current mode, or when it is digit mode 2, which is always tried.
                if (!charInCurrentMode || mode == state.getMode() || mode == 2) {
                    result.add(stateNoBinary.addCharacter(mode, charInMode));
                }
                // A one-character shift is tried only when the current mode lacks the character
                // and the shift table has a non-negative entry for this pair of modes.
                if (!charInCurrentMode && EncodingTables.SHIFT_CODES[state.getMode()][mode] >= 0) {
                    result.add(stateNoBinary.shiftAndAppend(mode, charInMode));
                }
            }
        }
        // A binary shift is tried when count is already above 0 or when the current mode lacks the
        // character.
        if (state.getCount() > 0 || !charInCurrentMode) {
            result.add(state.addBinaryShiftChar(index));
        }
    }

    private static List<EncodingState> simplify(List<EncodingState> states) {
        LinkedList<EncodingState> result = new LinkedList<>();
        // Each new state is compared with every kept one: it is dropped if a kept state is better,
        // and it removes any kept states it beats.
        for (EncodingState newState : states) {
            boolean add = true;
            for (Iterator<EncodingState> iterator = result.iterator(); iterator.hasNext(); ) {
                EncodingState oldState = iterator.next();
                if (oldState.isBetterThan(newState)) {
                    add = false;
                    break;
                }
                if (newState.isBetterThan(oldState)) {
                    iterator.remove();
                }
            }
            if (add) {
                // New states go to the front, so the returned list is in reverse order of arrival.
                result.addFirst(newState);
            }
        }
        return new ArrayList<>(result);
    }

    private static void drawBullsEye(BitMatrix matrix, int center, int size) {
        // Square rings at every second distance from the centre, e.g. size 5 gives rings of side
        // 1, 5 and 9.
        for (int i = 0; i < size; i += 2) {
            for (int j = center - i; j <= center + i; j++) {
                matrix.set(j, center - i);
                matrix.set(j, center + i);
                matrix.set(center - i, j);
                matrix.set(center + i, j);
            }
        }
        // Orientation marks at three corners.
        matrix.set(center - size, center - size);
        matrix.set(center - size + 1, center - size);
        matrix.set(center - size, center - size + 1);
        matrix.set(center + size, center - size);
        matrix.set(center + size, center - size + 1);
        matrix.set(center + size, center + size - 1);
    }

    private static void drawModeMessage(BitMatrix matrix, boolean compact, int matrixSize, BitRow modeMessage) {
        int center = matrixSize / 2;
        int half = compact ? 5 : 7;
        // Each side carries count bits, 7 for compact (28 in all) and 10 for full (40 in all),
        // matching the sizes passed to generateCheckWords.
        int count = compact ? 7 : 10;
        for (int i = 0; i < count; i++) {
            // Full symbols step over the centre grid line: i/5 adds 1 from the sixth bit on, so
            // offsets run center-5 to center-1, then center+1 to center+5.
            int offset = compact ? center - 3 + i : center - 5 + i + i / 5;
            if (modeMessage.get(i)) {
                matrix.set(offset, center - half);
            }
            if (modeMessage.get(i + count)) {
                matrix.set(center + half, offset);
            }
            if (modeMessage.get(3 * count - 1 - i)) {
                matrix.set(offset, center + half);
            }
            if (modeMessage.get(4 * count - 1 - i)) {
                matrix.set(center - half, offset);
            }
        }
    }

    private static BitRow generateCheckWords(BitRow bits, int totalBits, int wordSize) {
        // Only whole words are packed, most significant bit first, e.g. wordSize 6 and bits 101100
        // give 44.
        int messageSizeInWords = bits.getSize() / wordSize;
        int totalWords = totalBits / wordSize;
        int[] words = new int[totalWords];
        for (int i = 0; i < messageSizeInWords; i++) {
            int value = 0;
            for (int j = 0; j < wordSize; j++) {
                value |= bits.get(i * wordSize + j) ? (1 << (wordSize - j - 1)) : 0;
            }
            words[i] = value;
        }
        // The encoder fills the words after the data with check words, in place, over the field
        // picked for the word size.
        new ReedSolomonEncoder(field(wordSize)).encode(words, totalWords - messageSizeInWords);
        BitRow result = new BitRow();
        // Leading zeros make the result exactly totalBits long, e.g. 40 bits with 6-bit words give
        // 4 zero bits followed by 6 words.
        result.appendBits(0, totalBits % wordSize);
        for (int word : words) {
            result.appendBits(word, wordSize);
        }
        return result;
    }

    /**
     * Word size 4 selects the mode-message field, and any size other than 4, 6, 8 or 10 falls to
     * the 12-bit field.
     */
    private static GenericGF field(int wordSize) {
        switch (wordSize) {
            case 4:
                return GenericGF.AZTEC_PARAM;
            case 6:
                return GenericGF.AZTEC_DATA_6;
            case 8:
                return GenericGF.AZTEC_DATA_8;
            case 10:
                return GenericGF.AZTEC_DATA_10;
            default:
                return GenericGF.AZTEC_DATA_12;
        }
    }

    /**
     * Cuts the bits into words; a word of all ones or all zeros in its first wordSize-1 bits gets
     * a complementing last bit, and its own last bit moves on to the next word.
     */
    private static BitRow stuffBits(BitRow bits, int wordSize) {
        BitRow out = new BitRow();
        int n = bits.getSize();
        // Covers the first wordSize-1 bits, e.g. 111110 for 6-bit words.
        int mask = (1 << wordSize) - 2;
        for (int i = 0; i < n; i += wordSize) {
            int word = 0;
            for (int j = 0; j < wordSize; j++) {
                // Bits past the end count as 1, so the last word is padded with ones.
                if (i + j >= n || bits.get(i + j)) {
                    word |= 1 << (wordSize - 1 - j);
                }
            }
            // When the first wordSize-1 bits are all ones, the word is written with a 0 last bit,
            // and i-- makes the displaced bit start the next word, e.g. 111111 becomes 111110 and
            // its last 1 begins the next word.
            if ((word & mask) == mask) {
                out.appendBits(word & mask, wordSize);
                i--;
            } else if ((word & mask) == 0) {
                // When they are all zeros, the last bit is set to 1 and the displaced bit likewise
                // starts the next word.
                out.appendBits(word | 1, wordSize);
                i--;
            } else {
                out.appendBits(word, wordSize);
            }
        }
        return out;
    }

    private static int totalBitsInLayer(int layers, boolean compact) {
        // E.g. 1 compact layer gives (88+16)*1 = 104 bits, and 4 full layers give (112+64)*4 = 704
        // bits.
        return ((compact ? 88 : 112) + 16 * layers) * layers;
    }
}
