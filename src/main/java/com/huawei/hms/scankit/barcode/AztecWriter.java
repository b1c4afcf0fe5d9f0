/*
 * Turns a string into an Aztec barcode image. encode reads charset, error-correction percent,
 * layer count and margin from the hints, defaulting to ISO-8859-1, 33, 0 and 4. encodeInternal
 * rejects any format other than AZTEC and encodes the bytes with AztecEncoder. renderMatrix then
 * scales the symbol into a centred bit matrix at least as large as requested.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;
        int margin = 4;
        // Hint values are read through toString. A non-numeric value for the error-correction,
        // layers or margin hint makes parseInt throw NumberFormatException.
        if (hints != null) {
            EncodeHintType encodeHintType = EncodeHintType.CHARACTER_SET;
            if (hints.containsKey(encodeHintType)) {
                charset = Charset.forName(hints.get(encodeHintType).toString());
            }
            EncodeHintType encodeHintType2 = EncodeHintType.ERROR_CORRECTION;
            if (hints.containsKey(encodeHintType2)) {
                eccPercent = Integer.parseInt(hints.get(encodeHintType2).toString());
            }
            EncodeHintType encodeHintType3 = EncodeHintType.AZTEC_LAYERS;
            if (hints.containsKey(encodeHintType3)) {
                layers = Integer.parseInt(hints.get(encodeHintType3).toString());
            }
            EncodeHintType encodeHintType4 = EncodeHintType.MARGIN;
            if (hints.containsKey(encodeHintType4)) {
                margin = Integer.parseInt(hints.get(encodeHintType4).toString());
            }
        }
        return encodeInternal(contents, barcodeFormat, width, height, charset, eccPercent, layers, margin);
    }

    private static BitMatrix encodeInternal(String contents, BarcodeFormat barcodeFormat, int width, int height, Charset charset, int eccPercent, int layers, int margin) {
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            return renderMatrix(AztecEncoder.encode(contents.getBytes(charset), eccPercent, layers), width, height, margin);
        }
        throw new IllegalArgumentException(hiddenSectionTable2.TABLE.decode(25572) + barcodeFormat);
    }

    private static BitMatrix renderMatrix(AztecCode code, int width, int height, int margin) {
        BitMatrix input = code.getMatrix();
        if (input != null) {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            // The margin counts on both sides, so it is doubled. It only sets the minimum output
            // size and the scale factor; the actual blank border comes from centring.
            int quietZone = margin * 2;
            int paddedWidth = inputWidth + quietZone;
            int paddedHeight = inputHeight + quietZone;
            int outputWidth = Math.max(width, paddedWidth);
            int outputHeight = Math.max(height, paddedHeight);
            // Example: a 15-module symbol with margin 4 pads to 23. A 100x100 request gives
            // multiple 100/23 = 4, so the symbol spans 60 pixels and leftPadding is (100 - 60) / 2
            // = 20. A request smaller than 23 makes the output 23 wide with multiple 1.
            int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int outputY = topPadding;
            for (int inputY = 0; inputY < inputHeight; inputY++) {
                int outputX = leftPadding;
                for (int inputX = 0; inputX < inputWidth; inputX++) {
                    // Each set module becomes a filled multiple-by-multiple block, and unset
                    // modules stay clear.
                    if (input.get(inputX, inputY)) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                    outputX += multiple;
                }
                outputY += multiple;
            }
            return output;
        }
        // Thrown when the encoder returned an AztecCode without a matrix.
        throw new IllegalStateException();
    }
}
