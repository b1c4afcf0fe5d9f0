/*
 * Turns text into a barcode image. encodeBitmap checks size and content, picks a margin, colours
 * and hints for the requested scan type, asks encode for a BitMatrix, and paints that matrix into
 * an ARGB_8888 bitmap. encode only maps a BarcodeFormat to a new writer for that symbology and
 * hands the call on. A QR code with a logo takes a separate path that forces level H and draws the
 * scaled logo over the centre. Outcomes are reported through BitmapBuildReporter with a status
 * code (0 for success) and a bundle describing the request.
 */
package com.huawei.hms.scankit.barcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.hmsscankit.BitmapBuildReporter;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Hashtable;
import java.util.Map;

import unnamed.ErrorCorrectionLevel;

public final class BitmapBarcodeWriter implements BarcodeWriter {

    /**
     * A new writer is made on each call, so no writer state carries over between calls. Formats
     * outside the switch raise IllegalArgumentException naming the format.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
        Map<EncodeHintType, ?> hints) throws WriterException {
        BarcodeWriter writer;
        switch (format) {

            case PDF_417:
                writer = new Pdf417Writer();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case CODE_93:
                writer = new Code93Writer();
                break;
            case CODE_128:
                writer = new Code128Writer();
                break;
            case EAN_8:
                writer = new Ean8Writer();
                break;
            case EAN_13:
                writer = new Ean13Writer();
                break;
            case ITF:
                writer = new ItfWriter();
                break;
            case UPC_A:
                writer = new UpcAWriter();
                break;
            case AZTEC:
                writer = new AztecWriter();
                break;
            case QR_CODE:
                writer = new QrCodeWriter();
                break;
            case CODABAR:
                writer = new CodabarWriter();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case UPC_E:
                writer = new UpcEWriter();
                break;

            default:
                throw new IllegalArgumentException(iaq.L.a(22540) + format);
        }
        return writer.encode(contents, format, width, height, hints);
    }

    /**
     * format is an HmsScanBase scan type. The result is a desiredWidth square on the logo path;
     * otherwise it is the matrix size or a scaled copy of it.
     */
    public Bitmap encodeBitmap(String content, int format, int desiredWidth, int desiredHeight,
        HmsBuildBitmapOption hmsBuildBitmapOption) throws WriterException {
        // The bundle is built from the raw request before any check, so each report below can
        // carry it.
        Bundle option = BitmapBuildReporter.createBundle(content, format, desiredWidth, desiredHeight,
            hmsBuildBitmapOption);
        Bitmap bitmap = null;

        // Both sides must lie in 1..5120; anything else is reported as -1010 by the final else
        // branch.
        if (desiredWidth > 0 && desiredHeight > 0 && desiredWidth <= 5120 && desiredHeight <= 5120) {
            if (TextUtils.isEmpty(content)) {
                BitmapBuildReporter.report(-1011, bitmap, option);
                throw new WriterException(iaq.L.a(22538));
            }
            // Content longer than 2953 characters is refused with -1012 whatever the format.
            if (content.length() > 2953) {
                BitmapBuildReporter.report(-1012, bitmap, option);
                throw new WriterException(iaq.L.a(22537));
            }
            // Default margin is 1 for QR and for unlisted types, and 6 for the linear types. For
            // PDF417 it is a thirtieth of the width, so 600 gives 20 and a width under 30 gives 0.
            int margin = 1;
            if (format == HmsScanBase.QRCODE_SCAN_TYPE) {
                margin = 1;
            } else if (format == HmsScanBase.PDF417_SCAN_TYPE) {
                margin = desiredWidth / 30;
            } else if (format == HmsScanBase.EAN13_SCAN_TYPE || format == HmsScanBase.EAN8_SCAN_TYPE
                || format == HmsScanBase.CODE39_SCAN_TYPE || format == HmsScanBase.CODE93_SCAN_TYPE
                || format == HmsScanBase.CODE128_SCAN_TYPE || format == HmsScanBase.CODABAR_SCAN_TYPE
                || format == HmsScanBase.ITF14_SCAN_TYPE || format == HmsScanBase.UPCCODE_A_SCAN_TYPE
                || format == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                margin = 6;
            }
            int transparent = -197381;
            int black = -16777216;
            String errorCorrectionLevel = ErrorCorrectionLevel.L.toString();
            // Option values override only when they differ from their unset markers. A margin of 1
            // or a colour of -1 leaves the default, so an option cannot force margin 1 where the
            // default is larger. A null QRErrorCorrection falls back to level L.
            if (hmsBuildBitmapOption != null) {
                margin = hmsBuildBitmapOption.margin != 1 ? hmsBuildBitmapOption.margin : margin;
                black = hmsBuildBitmapOption.bimapColor != -1 ? hmsBuildBitmapOption.bimapColor : black;
                transparent = hmsBuildBitmapOption.bitmapBackgroundColor != -1
                    ? hmsBuildBitmapOption.bitmapBackgroundColor : transparent;
                errorCorrectionLevel = hmsBuildBitmapOption.QRErrorCorrection == null ? ErrorCorrectionLevel.L
                    .toString() : hmsBuildBitmapOption.QRErrorCorrection.value;
            }

            // Character set and margin hints go to all formats; error correction is added per
            // format below.
            Map<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, iaq.L.a(22533));
            hints.put(EncodeHintType.MARGIN, margin);

            // Stays true only for formats whose bitmap may be stretched to the requested box.
            // Aztec, Data Matrix, QR and the fallback keep their matrix size.
            boolean isSupportResizeMax = true;
            BarcodeFormat codeFormat = null;
            if (format == HmsScanBase.AZTEC_SCAN_TYPE) {
                codeFormat = BarcodeFormat.AZTEC;
                isSupportResizeMax = false;
            } else if (format == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
                codeFormat = BarcodeFormat.DATA_MATRIX;
                isSupportResizeMax = false;
            } else if (format == HmsScanBase.PDF417_SCAN_TYPE) {
                codeFormat = BarcodeFormat.PDF_417;
                // PDF417 gets the integer 2 as its error-correction hint, while QR gets the level
                // string.
                hints.put(EncodeHintType.ERROR_CORRECTION, 2);
            } else if (format == HmsScanBase.QRCODE_SCAN_TYPE) {
                codeFormat = BarcodeFormat.QR_CODE;
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
                isSupportResizeMax = false;
            } else if (format == HmsScanBase.CODABAR_SCAN_TYPE) {
                codeFormat = BarcodeFormat.CODABAR;
            } else if (format == HmsScanBase.CODE39_SCAN_TYPE) {
                codeFormat = BarcodeFormat.CODE_39;
            } else if (format == HmsScanBase.CODE93_SCAN_TYPE) {
                codeFormat = BarcodeFormat.CODE_93;
            } else if (format == HmsScanBase.CODE128_SCAN_TYPE) {
                codeFormat = BarcodeFormat.CODE_128;
            } else if (format == HmsScanBase.EAN8_SCAN_TYPE) {
                codeFormat = BarcodeFormat.EAN_8;
            } else if (format == HmsScanBase.EAN13_SCAN_TYPE) {
                codeFormat = BarcodeFormat.EAN_13;
            } else if (format == HmsScanBase.ITF14_SCAN_TYPE) {
                codeFormat = BarcodeFormat.ITF;
            } else if (format == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
                codeFormat = BarcodeFormat.UPC_A;
            } else if (format == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                codeFormat = BarcodeFormat.UPC_E;
            } else {
                codeFormat = BarcodeFormat.QR_CODE;
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
                isSupportResizeMax = false;
            }

            // A logo is accepted only for QR. This check sits before the try, so its exception
            // leaves without a BitmapBuildReporter report.
            if (codeFormat != BarcodeFormat.QR_CODE && hmsBuildBitmapOption != null
                && hmsBuildBitmapOption.logoBitmap != null) {
                throw new WriterException(iaq.L.a(22534));
            }
            try {
                if (codeFormat == BarcodeFormat.QR_CODE && hmsBuildBitmapOption != null
                    && hmsBuildBitmapOption.logoBitmap != null) {
                    // Level H replaces any level from the option whenever a logo is drawn.
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.toString());
                    hints.put(EncodeHintType.LOGO, true);
                    // The matrix is asked for desiredWidth square, as the loop below reads it.
                    com.huawei.hms.scankit.barcode.BitMatrix result = encode(content, codeFormat, desiredWidth,
                        desiredWidth, hints);
                    if (result == null) {
                        return null;
                    }

                    // The logo covers a 2*logoWidth square around the centre, where logoWidth is
                    // an eighth of the width inside the margins. A 400-wide matrix with margin 1
                    // gives (400-2)/8 = 49, so the logo is scaled to 98x98 and covers 151 < x <
                    // 249.
                    int logoWidth = (result.getWidth() - margin * 2) / 8;
                    int left = result.getWidth() / 2;
                    int top = result.getHeight() / 2;
                    Matrix matrix = new Matrix();
                    float logoScale = logoWidth * 2f / hmsBuildBitmapOption.logoBitmap.getWidth();
                    float logoScaleY = logoWidth * 2f / hmsBuildBitmapOption.logoBitmap.getHeight();
                    matrix.setScale(logoScale, logoScaleY);
                    Bitmap logoBitmap = Bitmap.createBitmap(hmsBuildBitmapOption.logoBitmap, 0, 0,
                        hmsBuildBitmapOption.logoBitmap.getWidth(), hmsBuildBitmapOption.logoBitmap.getHeight(),
                        matrix, false);
                    int[] pixels = new int[desiredWidth * desiredWidth];
                    for (int y = 0; y < desiredWidth; y++) {
                        for (int x = 0; x < desiredWidth; x++) {
                            // Inside the open square the pixel comes from the logo, offset so the
                            // square's corner maps to logo pixel (1,1). Every other pixel takes
                            // its matrix cell's colour.
                            if (x > (left - logoWidth) && x < (left + logoWidth) && y > (top - logoWidth) && y < (top + logoWidth)) {
                                pixels[y * desiredWidth + x] = logoBitmap.getPixel(x - left + logoWidth,
                                    y - top + logoWidth);
                            } else {
                                boolean b = result.get(x, y);
                                if (b) {
                                    pixels[y * desiredWidth + x] = black;
                                } else {
                                    pixels[y * desiredWidth + x] = transparent;
                                }
                            }
                        }
                    }
                    // The logo path ignores desiredHeight and returns a desiredWidth square.
                    bitmap = Bitmap.createBitmap(desiredWidth, desiredWidth, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, desiredWidth, 0, 0, desiredWidth, desiredWidth);
                } else {
                    com.huawei.hms.scankit.barcode.BitMatrix result = encode(content, codeFormat, desiredWidth,
                        desiredHeight, hints);

                    if (result == null) {
                        return null;
                    }

                    // Here the bitmap first takes the matrix's own size, which can differ from the
                    // requested one, as the resize step below allows for.
                    int matrixWidth = result.getWidth();
                    int matrixHeight = result.getHeight();
                    int[] pixels = new int[matrixWidth * matrixHeight];
                    for (int y = 0; y < matrixHeight; y++) {
                        for (int x = 0; x < matrixWidth; x++) {
                            boolean b = result.get(x, y);
                            if (b) {
                                pixels[y * matrixWidth + x] = black;
                            } else {
                                pixels[y * matrixWidth + x] = transparent;
                            }
                        }
                    }
                    bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);

                    float scaleW = matrixWidth / (float) desiredWidth;
                    float scaleH = matrixHeight / (float) desiredHeight;
                    // The resize happens when either ratio differs from 1. The larger ratio
                    // decides, which keeps the aspect ratio. A matrix of 800x400 into a 400x300
                    // box gives ratios 2 and 1.33, so the result is 400x200.
                    if ((scaleW != 1.0 || scaleH != 1.0) && isSupportResizeMax) {
                        if (scaleW > scaleH) {
                            bitmap = com.huawei.hms.scankit.util.BitmapUtil.scale(bitmap, desiredWidth,
                                (int) (matrixHeight / scaleW));
                        } else {
                            bitmap = com.huawei.hms.scankit.util.BitmapUtil.scale(bitmap, (int) (matrixWidth / scaleH),
                                desiredHeight);
                        }
                    } else {
                        // Formats with isSupportResizeMax false, and matrices already at the
                        // requested size, stay at matrix size and are only logged.
                        Logger2.i(iaq.L.a(22535), iaq.L.a(22536));
                    }
                }
            } catch (OutOfMemoryError e) {
                BitmapBuildReporter.report(-1014, bitmap, option);
                throw new WriterException(e.getMessage());
            } catch (IllegalArgumentException e) {
                BitmapBuildReporter.report(-1016, bitmap, option);
                throw new WriterException(e.getMessage(), codeFormat.toString());
            } catch (Exception e) {
                BitmapBuildReporter.report(-1013, bitmap, option);
                throw new WriterException(e.getMessage(), codeFormat.toString());
            }
            // A bitmap still null here is reported as -1015 and returned as null. The early
            // returns on a null BitMatrix skip reporting altogether.
            if (bitmap != null) {
                BitmapBuildReporter.report(0, bitmap, option);
            } else {
                BitmapBuildReporter.report(-1015, bitmap, option);
            }
            return bitmap;
        } else {
            BitmapBuildReporter.report(-1010, bitmap, option);
            throw new WriterException(iaq.L.a(22539));
        }
    }
}
