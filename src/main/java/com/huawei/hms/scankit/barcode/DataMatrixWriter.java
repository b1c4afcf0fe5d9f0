/*
 * Encodes text as a Data Matrix bit matrix in a fixed order: validate the input, run the
 * high-level encoding, pick the size, add error correction, place the bits, then render. place()
 * must run before render reads bits through getBit. render walks the data area row by row, inserts
 * the region border modules as it goes, and then scales the finished module grid into the output.
 */
package com.huawei.hms.scankit.barcode;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * Data Matrix (ECC 200): DataMatrixHighLevelEncoder turns the text into data codewords padded to the smallest
 * symbol that holds them; the error-correction codewords and the module placement come from the
 * ZXing library. Each data region gets its finder and clock edges, and the symbol is scaled by one
 * whole factor and centred in the requested size.
 */
public final class DataMatrixWriter implements BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
        Map<EncodeHintType, ?> hints) {
        // All argument checks run before any encoding work.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }
        // Zero is allowed; render then raises the output to the bare symbol size.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
        }
        String encoded = DataMatrixHighLevelEncoder.encode(contents, DataMatrixShapeHint.FORCE_NONE, null, null);
        // fail is true, so text too long for the largest symbol throws here instead of returning
        // null.
        DataMatrixSymbolInfo version = DataMatrixSymbolInfo.lookup(encoded.length(), DataMatrixShapeHint.FORCE_NONE, null, null, true);
        String codewords = ErrorCorrection.encodeECC200(encoded,
            SymbolInfo.lookup(encoded.length(), SymbolShapeHint.FORCE_NONE, null, null, true));
        // DataMatrixSymbolInfo names the sizes the other way round: its data height runs along x.
        int dataColumns = version.getDataHeight();
        int dataRows = version.getDataWidth();
        // The ZXing DefaultPlacement constructor takes the column count before the row count.
        DefaultPlacement placement = new DefaultPlacement(codewords, dataColumns, dataRows);
        placement.place();
        return render(placement, version, dataColumns, dataRows, width, height);
    }

    private static BitMatrix render(DefaultPlacement placement, DataMatrixSymbolInfo version, int dataColumns,
        int dataRows, int width, int height) {
        // Swapped for the same reason as the data sizes: the symbol height from
        // DataMatrixSymbolInfo is this matrix's width.
        int symbolWidth = version.getSymbolHeight();
        int symbolHeight = version.getSymbolWidth();
        int regionWidth = version.cellWidth;
        int regionHeight = version.cellHeight;
        // Indexed [row][column]. Every module starts false, and only the finder lines, the clock
        // tracks and the set data bits turn true.
        boolean[][] modules = new boolean[symbolHeight][symbolWidth];
        int matrixY = 0;
        // Each data row is copied once, and a region boundary inserts an extra matrix row above or
        // below it, so matrixY runs ahead of y. For the 10x10 symbol with 8x8 data in one region,
        // y 0 fills matrix rows 0 and 1, and y 7 fills rows 8 and 9.
        for (int y = 0; y < dataRows; y++) {
            if (y % regionHeight == 0) {
                // Top edge of a region: alternating clock track.
                for (int x = 0; x < symbolWidth; x++) {
                    modules[matrixY][x] = x % 2 == 0;
                }
                matrixY++;
            }
            int matrixX = 0;
            // matrixX gains one extra column at each region's left and right edge, so a finished
            // row fills exactly symbolWidth columns.
            for (int x = 0; x < dataColumns; x++) {
                if (x % regionWidth == 0) {
                    // Left edge of a region: solid finder line.
                    modules[matrixY][matrixX++] = true;
                }
                modules[matrixY][matrixX++] = placement.getBit(x, y);
                if (x % regionWidth == regionWidth - 1) {
                    // Right edge of a region: alternating clock track.
                    modules[matrixY][matrixX++] = y % 2 == 0;
                }
            }
            matrixY++;
            if (y % regionHeight == regionHeight - 1) {
                // Bottom edge of a region: solid finder line.
                for (int x = 0; x < symbolWidth; x++) {
                    modules[matrixY][x] = true;
                }
                matrixY++;
            }
        }
        // Requested sizes smaller than the symbol are raised to it, so multiple is at least 1.
        int outputWidth = Math.max(width, symbolWidth);
        int outputHeight = Math.max(height, symbolHeight);
        // One factor serves both axes, so modules stay square and the spare space becomes padding.
        // A 10x10 symbol asked for 100x45 gets multiple 4, left padding 30 and top padding 2.
        int multiple = Math.min(outputWidth / symbolWidth, outputHeight / symbolHeight);
        int leftPadding = (outputWidth - symbolWidth * multiple) / 2;
        int topPadding = (outputHeight - symbolHeight * multiple) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int y = 0; y < symbolHeight; y++) {
            for (int x = 0; x < symbolWidth; x++) {
                if (modules[y][x]) {
                    // Each true module becomes a multiple-by-multiple block; false modules are
                    // never written.
                    output.setRegion(leftPadding + x * multiple, topPadding + y * multiple, multiple, multiple);
                }
            }
        }
        return output;
    }
}
