/*
 * Produces UPC-A barcodes by handing the contents to one Ean13Writer with the same size and hints;
 * no other format is accepted.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class UpcAWriter implements BarcodeWriter {
    private final Ean13Writer ean13Writer = new Ean13Writer();

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat == BarcodeFormat.UPC_A) {
            // UPC-A is encoded as EAN-13 with a leading zero
            return this.ean13Writer.encode("0" + contents, BarcodeFormat.EAN_13, width, height, map);
        }
        // Even EAN_13 is refused here; only UPC_A is accepted.
        throw new IllegalArgumentException(iaq.L.a(8075) + barcodeFormat);
    }
}
