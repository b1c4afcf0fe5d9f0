/*
 * Wraps the ZXing QR Version and its EC block tables, copying block data into this package's own
 * EcBlocks and EcBlock types; a level from the local ErrorCorrectionLevel enum is mapped to
 * ZXing's by constant name.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.qrcode.decoder.Version;

import unnamed.ErrorCorrectionLevel;

/**
 * A QR code version (1 to 40): its size, alignment patterns and error-correction block layout.
 * The tables are the QR standard's, as the ZXing library holds them.
 */
public final class QrVersion {
    private final Version version;

    private QrVersion(Version version) {
        this.version = version;
    }

    public static QrVersion getVersionForNumber(int versionNumber) {
        // ZXing throws IllegalArgumentException for numbers outside 1 to 40.
        return new QrVersion(Version.getVersionForNumber(versionNumber));
    }

    public int getVersionNumber() {
        return version.getVersionNumber();
    }

    public int[] getAlignmentPatternCenters() {
        return version.getAlignmentPatternCenters();
    }

    public int getTotalCodewords() {
        return version.getTotalCodewords();
    }

    /**
     * Side length in modules, 17 + 4 × version: version 1 gives 21, version 40 gives 177.
     */
    public int getDimensionForVersion() {
        return version.getDimensionForVersion();
    }

    public EcBlocks getEcBlocksForLevel(ErrorCorrectionLevel ecLevel) {
        // The local constant's name must match a ZXing level name, else valueOf throws
        // IllegalArgumentException.
        return new EcBlocks(version.getECBlocksForLevel(
            com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(ecLevel.name())));
    }

    @Override
    public String toString() {
        return version.toString();
    }

    /** The blocks of one error-correction level: each has the same number of EC codewords. */
    public static final class EcBlocks {
        private final Version.ECBlocks blocks;

        EcBlocks(Version.ECBlocks blocks) {
            this.blocks = blocks;
        }

        public int getEcCodewordsPerBlock() {
            return blocks.getECCodewordsPerBlock();
        }

        public int getNumBlocks() {
            return blocks.getNumBlocks();
        }

        /**
         * Per-block EC count times the number of blocks; for version 5 level Q, 18 × 4 = 72.
         */
        public int getTotalEcCodewords() {
            return blocks.getTotalECCodewords();
        }

        public EcBlock[] getEcBlocks() {
            // Builds a new array on each call; for version 5 level Q it holds two groups, 2 blocks
            // of 15 and 2 blocks of 16 data codewords.
            Version.ECB[] ecbs = blocks.getECBlocks();
            EcBlock[] result = new EcBlock[ecbs.length];
            for (int i = 0; i < ecbs.length; i++) {
                result[i] = new EcBlock(ecbs[i].getCount(), ecbs[i].getDataCodewords());
            }
            return result;
        }
    }

    /** count blocks of dataCodewords data codewords each. */
    public static final class EcBlock {
        private final int count;
        private final int dataCodewords;

        EcBlock(int count, int dataCodewords) {
            this.count = count;
            this.dataCodewords = dataCodewords;
        }

        public int getCount() {
            return count;
        }

        public int getDataCodewords() {
            return dataCodewords;
        }
    }
}
