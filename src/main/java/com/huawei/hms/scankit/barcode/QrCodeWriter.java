/*
 * Encodes text as a QR code and scales it into a BitMatrix at least as large as the requested
 * size. encode checks the input and reads the error-correction level, margin and logo flag from
 * the optional hint map, with defaults L, 4 and false. It passes the contents and hints to
 * QrEncoder. renderResult then draws each dark module as a square block centred in the output. Any
 * format other than QR_CODE throws IllegalArgumentException.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

import unnamed.ErrorCorrectionLevel;

public final class QrCodeWriter implements BarcodeWriter {
    @Override // com.huawei.hms.scankit.barcode.BarcodeWriter
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        // Empty contents are rejected before the format is checked, and null contents throw
        // NullPointerException here.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.StringLookup.get(8007));
        } else if (barcodeFormat == BarcodeFormat.QR_CODE) {
            // Zero sizes pass this check, and renderResult then enlarges the output to fit the
            // code.
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException(StringDecoder.StringLookup.get(8005) + width + "x" + height);
            }
            ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
            Boolean hasLogo = Boolean.FALSE;
            int margin = 4;
            if (map != null) {
                EncodeHintType encodeHintType = EncodeHintType.ERROR_CORRECTION;
                if (map.containsKey(encodeHintType)) {
                    // The hint's toString must exactly match an ErrorCorrectionLevel constant
                    // name, or valueOf throws IllegalArgumentException. The MARGIN hint must
                    // likewise parse as an int, or NumberFormatException propagates.
                    errorCorrectionLevel = ErrorCorrectionLevel.valueOf(map.get(encodeHintType).toString());
                }
                EncodeHintType encodeHintType2 = EncodeHintType.MARGIN;
                if (map.containsKey(encodeHintType2)) {
                    margin = Integer.parseInt(map.get(encodeHintType2).toString());
                }
                EncodeHintType encodeHintType3 = EncodeHintType.LOGO;
                if (map.containsKey(encodeHintType3)) {
                    // A LOGO value that is not a Boolean throws ClassCastException here.
                    hasLogo = (Boolean) map.get(encodeHintType3);
                }
            }
            return renderResult(QrEncoder.encode(contents, errorCorrectionLevel, map), width, height, margin, hasLogo.booleanValue());
        } else {
            throw new IllegalArgumentException(StringDecoder.StringLookup.get(8006) + barcodeFormat);
        }
    }

    /**
     * Throws IllegalStateException when the encoder produced no matrix. The output is never
     * smaller than the module grid in either direction.
     */
    private static BitMatrix renderResult(QrCode qrCode, int width, int height, int margin, boolean hasLogo) {
        ByteMatrix matrix = qrCode.getMatrix();
        if (matrix != null) {
            int inputWidth = matrix.getWidth();
            int inputHeight = matrix.getHeight();
            int outputWidth;
            int outputHeight;
            int multiple;
            if (hasLogo) {
                // The margin is taken from the requested size instead of being added to it
                outputWidth = Math.max(width, inputWidth);
                outputHeight = Math.max(height, inputHeight);
                int doubleMargin = margin * 2;
                // For example, 21 modules, margin 4 and a 200-pixel request give (200-8)/21 = 9
                // pixels per module. If the request leaves less than one pixel per module after
                // the margins, the integer division gives 0.
                multiple = Math.min((outputWidth - doubleMargin) / inputWidth, (outputHeight - doubleMargin) / inputHeight);
            } else {
                int doubleMargin = margin * 2;
                int paddedWidth = inputWidth + doubleMargin;
                int paddedHeight = doubleMargin + inputHeight;
                outputWidth = Math.max(width, paddedWidth);
                outputHeight = Math.max(height, paddedHeight);
                // For example, 21 modules with margin 4 give a padded size of 29. A 200x200
                // request then gives 200/29 = 6 pixels per module, so the code itself covers 126
                // pixels.
                multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
            }
            // Centres the code. Continuing the example, the offset is (200-126)/2 = 37 pixels,
            // which covers both the margin and any leftover from rounding. When the leftover is
            // odd, the spare pixel ends up on the right or bottom.
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int outputY = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix bitMatrix = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;
            while (inputY < inputHeight) {
                int outputX = leftPadding;
                int inputX = 0;
                while (inputX < inputWidth) {
                    // Only cells equal to 1 are drawn. Cells holding 0 or any other value stay
                    // light.
                    if (matrix.get(inputX, inputY) == 1) {
                        bitMatrix.setRegion(outputX, outputY, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                outputY += multiple;
            }
            return bitMatrix;
        }
        throw new IllegalStateException();
    }
}
