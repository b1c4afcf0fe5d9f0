/*
 * Locates barcodes in a binarized frame and prepares each one for decoding. detectBarcodes runs a
 * BarcodeDetector over the image's luminance bytes. cropRotatedRegion cuts the reported box out of
 * the image, and rotateImage turns it upright, recording the crop offsets, corrected origin and
 * restoreParams on the BarcodeInfo. refineCorners tightens the corner rectangle of a ScanFrame,
 * and transformPoints with mapToOriginal map corners back through scale, rotation and crop into
 * full-image coordinates. The BarcodeInfo fields written by cropRotatedRegion must be set before
 * any point is restored from it, and both static fields are shared and overwritten by each call.
 */
package com.huawei.hms.scankit.barcode;

import unnamed.CroppedImageBytes;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.util.LoadOpencvJNIUtil;

import java.util.List;

public class BarcodeLocator {
    /**
     * Replaced by a new detector on every detectBarcodes call, so only the latest call's results
     * stay reachable through it.
     */
    private static BarcodeDetector decoder;

    /**
     * Holds the most recent crop made by cropRotatedRegion; each call replaces it.
     */
    private static BinaryBitmap currentImage;
    public static List<BarcodeInfo> detectBarcodes(boolean isCnnQrDetectEnable, BinaryBitmap image, int type,
        boolean multiQrMode) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The detector gets the luminance bytes, not the binarized bits, and is passed height
        // before width.
        byte[] data = image.getBinarizer().getLuminanceSource().getMatrix();
        decoder = new BarcodeDetector();
        decoder.detect(isCnnQrDetectEnable, data, height, width, type, multiQrMode);
        // Returns the detector's own results list as filled by detect.
        return decoder.results;
    }

    /**
     * Crop the region of the detected oblique bar code for segmentation correction.
     *
     * @param isRotated Whether the region is treated as rotated
     * @param image binarized image
     * @param barcodeInfo The bounding box containing the bar code
     * @return true once the region has been cropped and corrected.
     * @throws ScanException if the cropped region is empty
     */
    public static boolean cropRotatedRegion(boolean isRotated, BinaryBitmap image, BarcodeInfo barcodeInfo)
        throws ScanException {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // [centerX,centerY,width,height]
        float[] rec = new float[] {barcodeInfo.getCenterX(), barcodeInfo.getCenterY(), barcodeInfo.getWidth(),
            barcodeInfo.getHeight()};

        float barcodeAngle = 0.0f;
        if (isRotated) {
            barcodeInfo.maxSide = Math.max(barcodeInfo.getBoxWidth(), barcodeInfo.getBoxHeight());
            barcodeInfo.minSide = Math.min(barcodeInfo.getBoxWidth(), barcodeInfo.getBoxHeight());
            barcodeAngle = barcodeInfo.getAngle();
            // Boxes of category 11 or 0 are cropped as upright regions, so their reported angle is
            // discarded.
            if (barcodeInfo.getCategory() == 11.0f || barcodeInfo.getCategory() == 0.0f) {
                barcodeAngle = 0.0f;
            }
            barcodeInfo.maxDimension = Math.max(rec[2], rec[3]);
            // Get rectangular coordinates and dimensions
            barcodeInfo.cropLeft = (int)Math.max((rec[0] - rec[2] * 0.5), 0.0d);
            barcodeInfo.cropTop = (int)Math.max((rec[1] - rec[3] * 0.5), 0.0d);
        } else {
            barcodeAngle = barcodeInfo.getAngle();
            barcodeInfo.maxDimension = Math.max(rec[2], rec[3]);
            // Unrotated boxes take the detector's left and top directly, without clamping.
            barcodeInfo.cropLeft = (int)barcodeInfo.getLeft();
            barcodeInfo.cropTop = (int)barcodeInfo.getTop();
        }
        // Rectangular width and height
        barcodeInfo.cropWidth = Math.min(imageWidth - barcodeInfo.cropLeft, (int)rec[2]);
        barcodeInfo.cropHeight = Math.min(imageHeight - barcodeInfo.cropTop, (int)rec[3]);

        // A non-positive size means the box starts at or beyond the right or bottom edge; throwing
        // here keeps crop from being called with an empty region.
        if (barcodeInfo.cropWidth <= 0 || barcodeInfo.cropHeight <= 0) {
            throw ScanException.create(StringTable.Lookup.get(23013));
        }
        currentImage =
            image.crop(barcodeInfo.cropLeft, barcodeInfo.cropTop, barcodeInfo.cropWidth, barcodeInfo.cropHeight);
        // rotateImage fills correctedImage, correctedLeft, correctedTop and restoreParams on
        // barcodeInfo; the true return only signals that this ran.
        rotateImage(currentImage, barcodeAngle, barcodeInfo, rec);
        return true;
    }
    /**
     * image correction.
     *
     * @param image binarized image.
     * @param rotAngle rotation angle in degrees.
     * @param barcodeInfo correct image parameter info.
     * @param boundRec barcodeBox min area rect.
     */
    private static void rotateImage(BinaryBitmap image, float rotAngle, BarcodeInfo barcodeInfo, float[] boundRec) {
        float rotRad = (float)Math.toRadians(rotAngle);
        // Bounding size of the crop after rotation: for a 100x40 crop at 90 degrees, sin is 1 and
        // cos about 0, so rotatedHeight is 100 and rotatedWidth is 40.
        int rotatedHeight = (int)(barcodeInfo.cropWidth * Math.abs(Math.sin(rotRad))
            + barcodeInfo.cropHeight * Math.abs(Math.cos(rotRad)));
        int rotatedWidth = (int)(barcodeInfo.cropHeight * Math.abs(Math.sin(rotRad))
            + barcodeInfo.cropWidth * Math.abs(Math.cos(rotRad)));

        // get parameters for recovering coordinates.
        barcodeInfo.restoreParams[0] = rotatedWidth * 0.5f;
        barcodeInfo.restoreParams[1] = rotatedHeight * 0.5f;
        barcodeInfo.restoreParams[2] = (rotatedWidth - barcodeInfo.cropWidth) * 0.5f;
        barcodeInfo.restoreParams[3] = (rotatedHeight - barcodeInfo.cropHeight) * 0.5f;
        barcodeInfo.restoreParams[4] = rotRad;

        // With no rotation the crop is used as is, and since padding is then zero mapToOriginal
        // only adds back the crop origin.
        if (rotAngle == 0f) {
            barcodeInfo.correctedLeft = 0;
            barcodeInfo.correctedTop = 0;
            barcodeInfo.correctedImage = image;
            return;
        }

        // The rotation receives the crop's bytes with height before width, the target size, the
        // angle in degrees and a scale of 1.
        byte[] rotatedData = LoadOpencvJNIUtil.imageRotate(
            image.getBinarizer().getLuminanceSource().getMatrix(), barcodeInfo.cropHeight, barcodeInfo.cropWidth,
            rotatedHeight, rotatedWidth, rotAngle, 1d);
        CroppedImageBytes rotatedImage =
            new CroppedImageBytes(rotatedData, rotatedWidth, rotatedHeight, 0, 0, rotatedWidth, rotatedHeight, false);

        // The rotated bytes are binarized again, by a histogram binarizer, before the final crop.
        HistogramBinarizer binarizer = new HistogramBinarizer(rotatedImage);
        BinaryBitmap rotatedBitmap = new BinaryBitmap(binarizer);
        // init
        float correctW = 0.f;
        float correctH = 0.f;
        // For categories 3 and 4 in a taller-than-wide rotated image the box's short side becomes
        // the width; otherwise the long side does.
        if ((barcodeInfo.getCategory() == 3.0f || barcodeInfo.getCategory() == 4.0f)
            && rotatedBitmap.getHeight() > rotatedBitmap.getWidth()) {
            correctW = Math.min(boundRec[2], boundRec[3]);
            correctH = Math.max(boundRec[2], boundRec[3]);
        } else {
            correctW = Math.max(boundRec[2], boundRec[3]);
            correctH = Math.min(boundRec[2], boundRec[3]);
        }
        // coordinates of the rectangle after correction.
        barcodeInfo.correctedLeft = (int)Math.max((rotatedWidth * 0.5 - correctW * 0.5), 0d);
        barcodeInfo.correctedTop = (int)Math.max((rotatedHeight * 0.5 - correctH * 0.5), 0d);
        correctW = Math.min(rotatedWidth - barcodeInfo.correctedLeft, correctW);
        correctH = Math.min(rotatedHeight - barcodeInfo.correctedTop, correctH);
        barcodeInfo.correctedImage =
            rotatedBitmap.crop(barcodeInfo.correctedLeft, barcodeInfo.correctedTop,
                                                                  (int)correctW, (int)correctH);
    }

    /**
     * Narrows the vertical extent of the rectangle spanned by the first two corners to the band of
     * rows whose transition count resembles the first corner's row, then replaces the frame's
     * result points with four new corners. It reads only corners 0 and 1, so the frame must carry
     * at least two points.
     */
    public static void refineCorners(BitMatrix detectedMat, ScanFrame sf, float sr,
                                     BarcodeInfo barcodeInfo) {
        ResultPoint[] targetCorners = sf.getResultPoints();
        float left =
            Math.min(targetCorners[0].getX(), targetCorners[1].getX());
        float right =
            Math.max(targetCorners[0].getX(), targetCorners[1].getX());
        float top = targetCorners[0].getY();
        float bottom;
        int dataWidth = detectedMat.getWidth();
        int dataHeight = detectedMat.getHeight();
        // bottom holds the right x edge, clamped to the last column, and becomes the right side of
        // the new rectangle.
        if (right > dataWidth - 1) {
            bottom = dataWidth - 1;
        } else {
            bottom = right;
        }

        if (top > dataHeight - 1) {
            top = dataHeight - 1;
        }

        // check for transition
        int scanStart;
        int scanEnd;
        int keyStart;
        int horizontalTransitions = 0;
        int column;
        int row;
        float rowKeyValueRadio;
        float rowThreshold;
        try {
            // Reference count: transitions along the first corner's row between left and the right
            // edge. Any read outside the matrix here or below lands in the catch.
            keyStart = (int)left;
            int keyEnd = (int)bottom - 1;
            int lineHeight = (int)top;
            row = lineHeight;
            for (int x = keyStart; x < keyEnd; x++) {
                if (detectedMat.get(x, row) != detectedMat.get(x + 1, row))
                    horizontalTransitions++;
            }
            // scan for each line.
            int[] lineTransitionsCount = new int[dataHeight];
            float lineTransitionsCountMax = 0;
            for (row = 0; row < dataHeight; row++) {
                int transitionCount = 0;
                for (column = keyStart; column < keyEnd; column++) {
                    if (detectedMat.get(column, row) != detectedMat.get(column + 1, row))
                        transitionCount++;
                }

                // filter out implausible transition counts.
                if (transitionCount > 1.5f * (float)horizontalTransitions) {
                    transitionCount = 0;
                }
                if (transitionCount < 0.5f * (float)horizontalTransitions) {
                    transitionCount = 0;
                }

                lineTransitionsCount[row] = transitionCount;
                if (transitionCount > lineTransitionsCountMax) {
                    lineTransitionsCountMax = transitionCount;
                }
            }

            row = lineHeight;
            // A maximum of zero means no row kept any transitions, so the band falls back further
            // down.
            if (lineTransitionsCountMax > 0) {

                float[] lineTransitionsCountRadio = new float[dataHeight];
                for (int i = 0; i < dataHeight; i++) {
                    lineTransitionsCountRadio[i] = (float)lineTransitionsCount[i] / lineTransitionsCountMax;
                }

                // calculate mean of lineTransitionsCountRadio.
                float keyValueRadioSum = 0.f;
                for (int i = 0; i < dataHeight; i++) {
                    keyValueRadioSum += lineTransitionsCountRadio[i];
                }

                // The threshold is the mean normalized count over every row, zeroed rows included,
                // so a code spanning few rows gets a low threshold.
                rowKeyValueRadio = keyValueRadioSum / dataHeight;
                if (rowKeyValueRadio > 1) {
                    rowThreshold = 0.99f;
                } else {
                    rowThreshold = rowKeyValueRadio;
                }

                // find target area
                while (row >= 0) {
                    if (lineTransitionsCountRadio[row] < rowThreshold) {
                        break;
                    }
                    row--;
                }
                if (row < 0) {
                    row = 0;
                }
                scanStart = row;

                for (row = lineHeight; row < dataHeight; row++) {
                    if (lineTransitionsCountRadio[row] < rowThreshold) {
                        break;
                    }
                }
                if (row >= dataHeight) {
                    row = dataHeight - 1;
                }
                scanEnd = row;
            } else {
                scanStart = 0;
                scanEnd = 0;
            }

            // fall back to a band around the first corner when no range was found.
            if (scanStart == 0 && scanEnd == 0) {
                scanStart = ((int)targetCorners[0].getY() - 10) < 0 ? 0 : (int)targetCorners[0].getY() - 10;
                scanEnd =
                    ((int)targetCorners[0].getY() + 10) <= (dataHeight - 1) ? (int)targetCorners[0].getY() + 10
                        : dataHeight - 1;
            }
        } catch (IndexOutOfBoundsException e) {
            // On an out-of-range read the band shrinks to the single row of the first corner.
            scanStart = (int)targetCorners[0].getY();
            scanEnd = (int)targetCorners[0].getY();
        }

        // corners of the refined rectangle
        ResultPoint[] zrect = new ResultPoint[] {
            new ResultPoint(left, (float)scanStart),
            new ResultPoint(bottom, (float)scanStart),
            new ResultPoint(bottom, (float)scanEnd),
            new ResultPoint(left, (float)scanEnd)};

        // Without barcodeInfo the corners stay in the coordinates of detectedMat.
        if (barcodeInfo != null)
            transformPoints(zrect, sr, barcodeInfo);

        sf.clearResultPoints();
        sf.addResultPoints(zrect);
    }

    /**
     * Restore the coordinates of the corrected image to the original image.
     *
     * @param x x-axis
     * @param y y-axis
     * @param barcodeInfo BarcodeInfo Corresponding parameters.
     * @return the point(x,y).
     */
    private static ResultPoint
        mapToOriginal(float x, float y, BarcodeInfo barcodeInfo) {
        // Without five restore parameters the point comes back unchanged, with no crop offset
        // added.
        if (barcodeInfo.restoreParams == null || barcodeInfo.restoreParams.length != 5)
            return new ResultPoint(x, y);

        // coordinates restore.
        float rad = -barcodeInfo.restoreParams[4]; // rowAngle
        double tmpX = Math.cos(rad) * (x - barcodeInfo.restoreParams[0])
            + Math.sin(rad) * (y - barcodeInfo.restoreParams[1]);
        double tmpY = -Math.sin(rad) * (x - barcodeInfo.restoreParams[0])
            + Math.cos(rad) * (y - barcodeInfo.restoreParams[1]);
        x = (int)(tmpX + barcodeInfo.restoreParams[0]) - barcodeInfo.restoreParams[2] + barcodeInfo.cropLeft;
        y = (int)(tmpY + barcodeInfo.restoreParams[1]) - barcodeInfo.restoreParams[3] + barcodeInfo.cropTop;
        return new ResultPoint(x, y);
    }
    /**
     * Restore point coordinates in place.
     *
     * @param rect points to be restored.
     * @param scaleInv Scale factor.
     * @param barcodeInfo BarcodeInfo Corresponding parameters.
     */
    public static void transformPoints(ResultPoint[] rect, float scaleInv,
                                       BarcodeInfo barcodeInfo) {
        if (barcodeInfo == null)
            return;
        // scale factor
        if (rect != null) {
            float oriX = 0;
            float oriY = 0;
            for (int i = 0; i < rect.length; i++) {
                // restore coordinates.
                oriX = barcodeInfo.correctedLeft + rect[i].getX() * scaleInv;
                oriY = barcodeInfo.correctedTop + rect[i].getY() * scaleInv;
                // Entries of rect are replaced in place, so the caller's array holds the restored
                // points afterwards.
                rect[i] = mapToOriginal(oriX, oriY, barcodeInfo);
            }
        }
    }
}
