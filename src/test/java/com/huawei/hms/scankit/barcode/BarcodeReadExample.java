/*
 * Round trip of one EAN-8 value through the writer, HybridBinarizer and Ean8Reader, printed rather
 * than asserted.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import org.junit.Test;

import unnamed.CroppedImageBytes;

/**
 * Library example: renders an EAN-8 code with the project's writer into a grey image, reads it
 * back with the project's binarizer and EAN-8 reader, and prints the digits. Run it with
 * {@code mvn -q test -Dtest=BarcodeReadExample}.
 */
public class BarcodeReadExample {

    @Test
    public void renderAndReadEan8() throws Exception {
        // 96385074 carries a valid check digit: 9, 3, 5 and 7 times 3 plus 6, 8 and 0 give 86, and
        // 90 minus 86 is 4.
        BitMatrix bars = new Ean8Writer().encode("96385074", BarcodeFormat.EAN_8, 240, 60, null);
        // The size is read from the returned matrix so that the grey buffer matches it exactly.
        int width = bars.getWidth();
        int height = bars.getHeight();
        byte[] grey = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                grey[y * width + x] = (byte) (bars.get(x, y) ? 30 : 220);
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new CroppedImageBytes(grey, width, height, 0, 0, width, height, false)));
        // No hints are passed; a failed read throws ScanException and fails the test.
        ScanFrame frame = new Ean8Reader().decode(image, null);
        System.out.println("EAN-8 read back: " + frame.getText());
    }
}
