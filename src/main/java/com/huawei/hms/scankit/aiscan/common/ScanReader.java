/*
 * The contract for a symbology reader: decode the binarized image using the hints, which may be
 * absent, or throw ScanException.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.barcode.BinaryBitmap;

import java.util.Map;

/**
 * Reads one symbol from a binarized image.
 */
public interface ScanReader {
    ScanFrame decode(BinaryBitmap image, Map<DecodeHint, ?> hints) throws ScanException;
}
