/*
 * The one-method contract for barcode encoders: the caller passes text, a format, a target size
 * and optional hints, and gets back a BitMatrix or a WriterException.
 */
package com.huawei.hms.scankit.barcode;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * Renders text as a barcode matrix of at least the requested size.
 */
public interface BarcodeWriter {
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
        Map<EncodeHintType, ?> hints) throws WriterException;
}
