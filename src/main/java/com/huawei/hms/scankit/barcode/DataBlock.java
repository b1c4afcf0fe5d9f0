package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.util.ArrayIndexChecker;

import unnamed.ErrorCorrectionLevel;

final class DataBlock {

    /**
     * Splits the interleaved codewords of a symbol into one block per EC block count. The length
     * must equal the version's total codewords, or IllegalArgumentException is thrown.
     */
    static DataBlock[] getDataBlocks(byte[] rawCodewords,
                                     QrVersion version, ErrorCorrectionLevel ecLevel) {

        if (rawCodewords.length != version.getTotalCodewords()) {
            throw new IllegalArgumentException();
        }

        // Figure out the number and size of data blocks used by this version and
        // error correction level
        QrVersion.EcBlocks ecBlocks = version.getEcBlocksForLevel(ecLevel);

        // First count the total number of data blocks
        int totalBlocks = 0;
        QrVersion.EcBlock[] ecBlockArray = ecBlocks.getEcBlocks();
        for (QrVersion.EcBlock ecBlock : ecBlockArray) {
            totalBlocks += ecBlock.getCount();
        }

        // Now establish DataBlocks of the appropriate size and number of data codewords
        DataBlock[] result = new DataBlock[totalBlocks];
        int numResultBlocks = 0;
        for (QrVersion.EcBlock ecBlock : ecBlockArray) {
            for (int i = 0; i < ecBlock.getCount(); i++) {
                int numDataCodewords = ecBlock.getDataCodewords();
                int numBlockCodewords = ecBlocks.getEcCodewordsPerBlock() + numDataCodewords;
                result[numResultBlocks++] = new DataBlock(numDataCodewords, new byte[numBlockCodewords]);
            }
        }

        // All blocks have the same amount of data, except that the last n
        // (where n may be 0) have 1 more byte. Figure out where these start.
        int shorterBlocksTotalCodewords = result[0].codewords.length;
        // Blocks are built in EC block order, and only the trailing ones may be one codeword
        // longer. This scans back to the last block as long as result[0], then steps one past it.
        int longerBlocksStartAt = result.length - 1;
        while (longerBlocksStartAt >= 0) {
            int numCodewords = result[longerBlocksStartAt].codewords.length;
            if (numCodewords == shorterBlocksTotalCodewords) {
                break;
            }
            longerBlocksStartAt--;
        }
        longerBlocksStartAt++;

        int shorterBlocksNumDataCodewords = shorterBlocksTotalCodewords - ecBlocks.getEcCodewordsPerBlock();
        // The last elements of result may be 1 element longer;
        // first fill out as many elements as all of them have
        int rawCodewordsOffset = 0;
        // Data codewords are interleaved: codeword i of every block in turn, then codeword i + 1.
        for (int i = 0; i < shorterBlocksNumDataCodewords; i++) {
            for (int j = 0; j < numResultBlocks; j++) {
                result[j].codewords[i] = rawCodewords[rawCodewordsOffset++];
            }
        }
        // Fill out the last data block in the longer ones
        for (int j = longerBlocksStartAt; j < numResultBlocks; j++) {
            // Only the longer blocks carry this extra data codeword, which is taken after all the
            // shared ones.
            result[j].codewords[shorterBlocksNumDataCodewords] = rawCodewords[rawCodewordsOffset++];
        }
        // Now add in error correction blocks
        int max = result[0].codewords.length;
        // Error correction codewords follow, again interleaved. The loop bound is the shorter
        // block length, and longer blocks are written one position later. For example, with 15
        // data plus 18 EC codewords, i runs 15 to 32 and longer blocks get 16 to 33.
        for (int i = shorterBlocksNumDataCodewords; i < max; i++) {
            for (int j = 0; j < numResultBlocks; j++) {
                int iOffset = j < longerBlocksStartAt ? i : i + 1;
                if (j >= 0 && j < result.length && ArrayIndexChecker.isValid(result[j].codewords, iOffset)
                        && ArrayIndexChecker.isValid(rawCodewords, rawCodewordsOffset)) {
                    result[j].codewords[iOffset] = rawCodewords[rawCodewordsOffset++];
                } else {
                    throw new ArrayIndexOutOfBoundsException();
                }
            }
        }

        return result;
    }

    byte[] getCodewords() {
        return codewords;
    }

    private final int numDataCodewords;
    private final byte[] codewords;

    private DataBlock(int numDataCodewords, byte[] codewords) {
        this.numDataCodewords = numDataCodewords;
        this.codewords = codewords;
    }


    int getNumDataCodewords() {
        return numDataCodewords;
    }

}
